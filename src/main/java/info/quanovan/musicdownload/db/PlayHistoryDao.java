/*
 * Maps PlayHistory entities to the PLAY_HISTORY table, keyed by the link text. Writes bind link,
 * duration and total to statement indexes 1 to 3. Reads take the same three columns from a cursor,
 * starting at a given offset. Properties, the CREATE TABLE columns, the bind indexes and the
 * cursor offsets all follow the same order, so a new column must go at the same position in each.
 */
package info.quanovan.musicdownload.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PLAY_HISTORY".
*/
public class PlayHistoryDao extends AbstractDao<PlayHistory, String> {

    public static final String TABLENAME = "PLAY_HISTORY";

    /**
     * Properties of entity PlayHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The leading int is the column position, matching offset + n in the readers; the true
         * flag marks link as the primary key.
         */
        public final static Property Link = new Property(0, String.class, "link", true, "LINK");
        public final static Property Duration = new Property(1, long.class, "duration", false, "DURATION");
        public final static Property Total = new Property(2, long.class, "total", false, "TOTAL");
    }


    public PlayHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public PlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_HISTORY\" (" +
                "\"LINK\" TEXT PRIMARY KEY NOT NULL ," + // 0: link
                "\"DURATION\" INTEGER NOT NULL ," + // 1: duration
                "\"TOTAL\" INTEGER NOT NULL );"); // 2: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayHistory entity) {
        // After clearBindings every index is NULL, so a null link is written as NULL, which the
        // NOT NULL primary key rejects.
        stmt.clearBindings();
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getTotal());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android statement; both must
     * stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayHistory entity) {
        stmt.clearBindings();
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getTotal());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 3, link is read from
        // column 3, duration from 4 and total from 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PlayHistory readEntity(Cursor cursor, int offset) {
        // duration and total are read without a null check, matching their NOT NULL columns.
        PlayHistory entity = new PlayHistory(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // link
            cursor.getLong(offset + 1), // duration
            cursor.getLong(offset + 2) // total
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlayHistory entity, int offset) {
        entity.setLink(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDuration(cursor.getLong(offset + 1));
        entity.setTotal(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PlayHistory entity, long rowId) {
        // The row id is ignored because the key is the link text, which is already set before the
        // insert.
        return entity.getLink();
    }
    
    @Override
    public String getKey(PlayHistory entity) {
        if(entity != null) {
            return entity.getLink();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlayHistory entity) {
        // Unlike getKey, this dereferences entity without a null check, so a null entity throws.
        return entity.getLink() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
