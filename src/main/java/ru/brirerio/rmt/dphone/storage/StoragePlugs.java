/*
 * Looks up and saves configured modules in the plugs table of StorageDb, opening and closing the
 * database for each call. A module counts as configured exactly when a row with its package tag
 * exists.
 */
package ru.brirerio.rmt.dphone.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.brirerio.rmt.dphone.plugs.PlugItem;

// Настроенные модули синхронизации
public class StoragePlugs {

    private final StorageDb storage;

    public StoragePlugs(Context context) {
        storage = new StorageDb(context);
    }

    // null, если модуль не настроен
    public PlugItem GetPluginForTag(String tag) {
        SQLiteDatabase db = storage.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT name FROM plugs WHERE tag_plugin = ?", new String[]{tag});
        // Only the name column is read; the returned item reuses the tag that was asked for.
        PlugItem plug = c.moveToFirst() ? new PlugItem(tag, c.getString(0)) : null;
        c.close();
        db.close();
        return plug;
    }

    public void SetPlugin(PlugItem plug) {
        ContentValues values = new ContentValues();
        values.put("tag_plugin", plug.getTag());
        values.put("name", plug.getName());
        SQLiteDatabase db = storage.getWritableDatabase();
        // CONFLICT_REPLACE makes saving repeatable: saving the same tag twice leaves one row
        // holding the latest name.
        db.insertWithOnConflict("plugs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }
}
