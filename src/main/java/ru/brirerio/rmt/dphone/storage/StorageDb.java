/*
 * Defines the sync database with two tables, queued tasks and configured modules, which
 * StorageSyncTask and StoragePlugs read and write.
 */
package ru.brirerio.rmt.dphone.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// База задач синхронизации и настроенных модулей
public class StorageDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "sync.db";

    public StorageDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_record is the key, so each record can be queued for only one module at a time.
        db.execSQL("CREATE TABLE sync_tasks (id_record INTEGER PRIMARY KEY, tag_plugin TEXT NOT NULL)");
        // One row per module package; StoragePlugs relies on this key to replace an entry when it
        // is saved again.
        db.execSQL("CREATE TABLE plugs (tag_plugin TEXT PRIMARY KEY, name TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
