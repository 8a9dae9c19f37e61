/*
 * Gives greenDAO access to a one-column table of ad links, where each link is its own primary key.
 * The DAO binds an entity's link into statements and turns cursor rows back into entities. The
 * link also serves as the entity's key.
 */
package info.quanovan.musicdownload.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import info.quanovan.musicdownload.mvp.model.entity.AdClickHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AD_CLICK_HISTORY".
 */
public class AdClickHistoryDao extends AbstractDao<AdClickHistory, String> {

    public static final String TABLENAME = "AD_CLICK_HISTORY";

    public static class Properties {
        /**
         * Ordinal 0 is the column's offset in a cursor row, and ordinal plus one is its bind
         * index; true marks it as the primary key.
         */
        public final static Property Link = new Property(0, String.class, "link", true, "LINK");
    }

    public AdClickHistoryDao(DaoConfig config) {
        super(config);
    }

    public AdClickHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the create is skipped when the table is already there instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_CLICK_HISTORY\" (" +
                "\"LINK\" TEXT PRIMARY KEY NOT NULL );"); // 0: link
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_CLICK_HISTORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdClickHistory entity) {
        // A reused statement may still hold the previous entity's link, so bindings are cleared
        // first.
        stmt.clearBindings();
        String link = entity.getLink();
        // A null link leaves the parameter unbound, so it is written as NULL, which the NOT NULL
        // key column rejects.
        if (link != null) {
            stmt.bindString(1, link);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdClickHistory entity) {
        stmt.clearBindings();
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public AdClickHistory readEntity(Cursor cursor, int offset) {
        return new AdClickHistory(cursor.isNull(offset) ? null : cursor.getString(offset));
    }

    @Override
    public void readEntity(Cursor cursor, AdClickHistory entity, int offset) {
        entity.setLink(cursor.isNull(offset) ? null : cursor.getString(offset));
    }

    /**
     * The row id is ignored: the key was chosen before the insert, not produced by it.
     */
    @Override
    protected final String updateKeyAfterInsert(AdClickHistory entity, long rowId) {
        return entity.getLink();
    }

    @Override
    public String getKey(AdClickHistory entity) {
        return entity != null ? entity.getLink() : null;
    }

    @Override
    public boolean hasKey(AdClickHistory entity) {
        // Only an entity with a link has a key.
        return entity.getLink() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
