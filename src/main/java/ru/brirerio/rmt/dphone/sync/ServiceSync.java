/*
 * Runs one queued task on the main thread when started with a record id, then stops itself.
 */
package ru.brirerio.rmt.dphone.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brirerio.auxiliary.sync.BaseTaskSync;

import ru.brirerio.rmt.dphone.storage.StorageSyncTask;

// Служба синхронизации задачи записи
public class ServiceSync extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra gives -1; a task runs only if the queue holds one for the requested id.
        BaseTaskSync task = new StorageSyncTask(this).GetTask(intent.getLongExtra(TaskSync.EXTRA_ID_RECORD, -1));
        if (task != null) {
            new TaskSync(this).Create(task);
        }
        // Stopping with this start id keeps the service running if a later start has arrived;
        // START_NOT_STICKY keeps the system from restarting it after killing it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
