/*
 * Starts ServiceSync with a record id in the extra the service reads, so the service syncs that
 * record's queued task if one exists.
 */
package ru.brirerio.rmt.dphone.utils;

import android.content.Context;
import android.content.Intent;

import ru.brirerio.rmt.dphone.sync.ServiceSync;
import ru.brirerio.rmt.dphone.sync.TaskSync;

public class Svc {

    // Запуск службы синхронизации для задачи записи
    public static void startSyncSvc(Context context, long idRecord) {
        context.startService(new Intent(context, ServiceSync.class).putExtra(TaskSync.EXTRA_ID_RECORD, idRecord));
    }
}
