/*
 * Declares the event kinds that EventManager sends and the callback interface its listeners
 * implement; only the sync kinds have values, and TaskSync sends SYNCING, SYNC_ERROR and END_SYNC.
 */
package ru.brirerio.rmt.dphone.app;

import ru.brirerio.rmt.dphone.sync.ItemTaskSync;

// События приложения и их получатели
public class AppEvents {

    public enum TypeEventsSync {
        SYNCING,
        SYNC_ERROR,
        END_SYNC,
        END_SYNC_PLUS_DELETE
    }

    public enum TypeEventsApp {
    }

    public enum TypeEventsRecord {
    }

    public interface CallbackAppEvents {
        void onEventSync(ItemTaskSync aItemTaskSync, TypeEventsSync eventType, String aResult);

        void onEventApp(TypeEventsApp eventType, String aResult);

        void onEventRecord(String aTagRecord, TypeEventsRecord eventType, String aResult);
    }
}
