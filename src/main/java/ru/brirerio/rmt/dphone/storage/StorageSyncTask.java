/*
 * Reads and deletes queued sync tasks in the sync_tasks table of StorageDb, each call opening and
 * closing the database. Tasks come back as BaseTaskSync values holding a record id and a module
 * tag, ordered by record id. GetTask and GetTasks share one query that filters by id only when an
 * id is given.
 */
package ru.brirerio.rmt.dphone.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirerio.auxiliary.sync.BaseTaskSync;

import java.util.ArrayList;
import java.util.List;

// Очередь задач синхронизации
public class StorageSyncTask {

    private final StorageDb storage;

    public StorageSyncTask(Context context) {
        storage = new StorageDb(context);
    }

    public List<BaseTaskSync> GetTasks() {
        return query(null);
    }

    // null, если задачи нет
    public BaseTaskSync GetTask(long idRecord) {
        List<BaseTaskSync> tasks = query(String.valueOf(idRecord));
        // The id is the table key, so at most one row can match.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public void DelTask(long idRecord) {
        SQLiteDatabase db = storage.getWritableDatabase();
        // Deleting an id that is not queued changes nothing.
        db.delete("sync_tasks", "id_record = ?", new String[]{String.valueOf(idRecord)});
        db.close();
    }

    // All tasks, or the one of that record
    private List<BaseTaskSync> query(String idRecord) {
        SQLiteDatabase db = storage.getReadableDatabase();
        // A null id means no WHERE clause and all rows; otherwise the id is bound as a string,
        // e.g. 42 becomes "42".
        Cursor c = db.query("sync_tasks", new String[]{"id_record", "tag_plugin"},
                idRecord == null ? null : "id_record = ?", idRecord == null ? null : new String[]{idRecord},
                null, null, "id_record");
        List<BaseTaskSync> tasks = new ArrayList<>();
        while (c.moveToNext()) {
            // Column indexes follow the projection: 0 is id_record, 1 is tag_plugin.
            tasks.add(new BaseTaskSync(c.getLong(0), c.getString(1)));
        }
        c.close();
        db.close();
        return tasks;
    }
}
