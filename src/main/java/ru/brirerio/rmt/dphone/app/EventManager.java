/*
 * Fans sync events out to listeners kept by string key in insertion order. Adding under an
 * existing key replaces that listener, so each key holds at most one. Registration and removal
 * lock the manager, while SendEventSync copies the listeners under the lock and calls them outside
 * it, on the sending thread.
 */
package ru.brirerio.rmt.dphone.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.brirerio.rmt.dphone.sync.ItemTaskSync;

// Рассылка событий зарегистрированным получателям, один получатель на ключ
public class EventManager {

    private static EventManager instance;

    private final Context appContext;
    private final Map<String, AppEvents.CallbackAppEvents> callbacks = new LinkedHashMap<>();

    private EventManager(Context appContext) {
        this.appContext = appContext;
    }

    // One manager per application
    public static synchronized EventManager getInstance(Context context) {
        // A new manager is made when the application context differs from the stored one, which
        // drops every listener registered on the old manager.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new EventManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void AddCallbackItem(String key, AppEvents.CallbackAppEvents callback) {
        // Putting an existing key swaps the listener but keeps the key's original place in the
        // calling order.
        callbacks.put(key, callback);
    }

    public synchronized void ClearCallbackItem(String key) {
        callbacks.remove(key);
    }

    public void SendEventSync(ItemTaskSync aItemTaskSync, AppEvents.TypeEventsSync eventType, String aResult) {
        // A copy, so a callback may add or clear callbacks while it is called
        ArrayList<AppEvents.CallbackAppEvents> list;
        synchronized (this) {
            list = new ArrayList<>(callbacks.values());
        }
        for (AppEvents.CallbackAppEvents c : list) {
            // Listeners are called in the order their keys were first added, each with the same
            // item, type and text.
            c.onEventSync(aItemTaskSync, eventType, aResult);
        }
    }
}
