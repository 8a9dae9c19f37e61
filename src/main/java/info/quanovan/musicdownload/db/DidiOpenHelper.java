/*
 * Opens the database like its parent helper, but on a version upgrade it only creates tables that
 * don't yet exist; tables already present keep their old columns and rows.
 */
package info.quanovan.musicdownload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class DidiOpenHelper extends DaoMaster.DevOpenHelper {

    public DidiOpenHelper(Context context, String name) {
        super(context, name);
    }

    public DidiOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
