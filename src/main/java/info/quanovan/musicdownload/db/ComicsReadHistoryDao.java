/*
 * Gives greenDAO access to reading history. Each row is keyed by a link and holds a page number
 * and a detail link. Statements are bound at index ordinal plus one, and rows are read at cursor
 * offset plus ordinal, so the three columns must stay in the order Properties lists them.
 */
package info.quanovan.musicdownload.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import info.quanovan.musicdownload.mvp.model.entity.ComicsReadHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMICS_READ_HISTORY".
 */
public class ComicsReadHistoryDao extends AbstractDao<ComicsReadHistory, String> {

    public static final String TABLENAME = "COMICS_READ_HISTORY";

    public static class Properties {
        public final static Property Link = new Property(0, String.class, "link", true, "LINK");
        /**
         * Integer rather than int, so a row with no page reads back as null.
         */
        public final static Property Page = new Property(1, Integer.class, "page", false, "PAGE");
        public final static Property DetailLink = new Property(2, String.class, "detailLink", false, "DETAIL_LINK");
    }

    public ComicsReadHistoryDao(DaoConfig config) {
        super(config);
    }

    public ComicsReadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only LINK is NOT NULL; PAGE and DETAIL_LINK may be empty.
        db.execSQL("CREATE TABLE " + constraint + "\"COMICS_READ_HISTORY\" (" +
                "\"LINK\" TEXT PRIMARY KEY NOT NULL ," + // 0: link
                "\"PAGE\" INTEGER," + // 1: page
                "\"DETAIL_LINK\" TEXT);"); // 2: detailLink
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMICS_READ_HISTORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicsReadHistory entity) {
        // Clearing matters more here than in a one-column table: without it, an entity with a null
        // page would keep the previous entity's page at index 2.
        stmt.clearBindings();
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
        Integer page = entity.getPage();
        if (page != null) {
            // The Integer widens to long for the INTEGER column; e.g. page 12 is bound as 12L at
            // index 2.
            stmt.bindLong(2, page);
        }
        String detailLink = entity.getDetailLink();
        if (detailLink != null) {
            stmt.bindString(3, detailLink);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicsReadHistory entity) {
        stmt.clearBindings();
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(1, link);
        }
        Integer page = entity.getPage();
        if (page != null) {
            stmt.bindLong(2, page);
        }
        String detailLink = entity.getDetailLink();
        if (detailLink != null) {
            stmt.bindString(3, detailLink);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ComicsReadHistory readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns as null, rather than taking whatever getInt or
        // getString returns for NULL.
        return new ComicsReadHistory(
                cursor.isNull(offset) ? null : cursor.getString(offset), // link
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // page
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // detailLink
        );
    }

    @Override
    public void readEntity(Cursor cursor, ComicsReadHistory entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor path above.
        entity.setLink(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setPage(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDetailLink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(ComicsReadHistory entity, long rowId) {
        // The link was chosen before the insert, so the SQLite row id is not used.
        return entity.getLink();
    }

    @Override
    public String getKey(ComicsReadHistory entity) {
        return entity != null ? entity.getLink() : null;
    }

    @Override
    public boolean hasKey(ComicsReadHistory entity) {
        // A null link means the entity has no key yet.
        return entity.getLink() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
