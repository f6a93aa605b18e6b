/*
 * Screen that lists the pending sync tasks, shows the stored record behind each task, and lets the
 * user run or delete them. onResume first shows a one-item marker list, then posts InitListUI to
 * the main-thread handler. InitListUI reads the tasks, looks up each task's record in read-only
 * record storage, labels it with its plugin name, and passes the list to the adapter. While the
 * screen is resumed, EventManager sync events show a snackbar, and END_SYNC removes the finished
 * task's row. The options menu can hand every stored task to TaskSync at once.
 */
package ru.brirerio.rmt.dphone.appui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerio.auxiliary.logs.Loger;
import com.brirerio.auxiliary.sync.BaseTaskSync;
import com.brirerio.auxiliary.utils.AppDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.brirerio.rmt.dphone.R;
import ru.brirerio.rmt.dphone.app.AppEvents;
import ru.brirerio.rmt.dphone.app.AppPhoneModule;
import ru.brirerio.rmt.dphone.app.EventManager;
import ru.brirerio.rmt.dphone.appui.cmn.SyncDataRecordAdapter;
import ru.brirerio.rmt.dphone.location.db.ItemDataRecord;
import ru.brirerio.rmt.dphone.location.db.StorageRecords;
import ru.brirerio.rmt.dphone.plugs.PlugItem;
import ru.brirerio.rmt.dphone.settings.SettingsManager;
import ru.brirerio.rmt.dphone.storage.StoragePlugs;
import ru.brirerio.rmt.dphone.storage.StorageSyncTask;
import ru.brirerio.rmt.dphone.sync.ItemTaskSync;
import ru.brirerio.rmt.dphone.sync.TaskSync;
import ru.brirerio.rmt.dphone.utils.Svc;
import ru.brirerio.rmt.dphone.utils.Utils;

// Просмотр очереди задач на синхронизацию
public class w_view_quene extends w_base implements SyncDataRecordAdapter.RecordSyncClickListListener, AppEvents.CallbackAppEvents {

    /**
     * Created empty in InitListRecords and then refilled through initNewData, so the RecyclerView
     * keeps the same adapter instance.
     */
    private SyncDataRecordAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView viewList;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper, and anything posted to it runs on the UI thread.
     */
    private final Handler _Handler = new Handler();
    private final Runnable _UpdateResultsUI = new Runnable() {
        @Override
        public void run() {
            InitListUI();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_view_quene);

        Toolbar toolbar = findViewById(R.id.materialup_toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);

        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

        setTitle(R.string.quene_sync);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Инициализируем отображение списка
        InitListRecords();
    }

    // Начальная инициализация списка обрабатываемых записей
    private void InitListRecords() {

        // Starts with an empty list; real data arrives only in onResume, through
        // InformationRefresh.
        viewList = findViewById(R.id.list_quene);
        mLayoutManager = new LinearLayoutManager(this);
        viewList.setLayoutManager(mLayoutManager);

        List<ItemDataRecord> queneItems = new ArrayList<ItemDataRecord>();

        mAdapter = new SyncDataRecordAdapter(this, queneItems);
        viewList.setAdapter(mAdapter);
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);

        super.onPause();

        // Runs after super.onPause and removes the key that onResume registered, so sync events
        // stop while the screen is not visible.
        EventManager.getInstance(AppPhoneModule.getInstance()).ClearCallbackItem(w_view_quene.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventManager.getInstance(AppPhoneModule.getInstance()).AddCallbackItem(w_view_quene.class.getName(), this);

        // Runs on every resume, so coming back to this screen always reloads the queue from
        // storage.
        InformationRefresh();
    }


    // Обновление данных
    private void InformationRefresh() {
        Loger.ToLdbg("InformationRefreshSync...");

        List<ItemDataRecord> queneItems = new ArrayList<ItemDataRecord>();
        ItemDataRecord newIdRecord = new ItemDataRecord();
        // A single item with record number -1 goes to the adapter as a marker until InitListUI
        // replaces it.
        newIdRecord.setNumRecord(-1);
        queneItems.add(newIdRecord);

        // mAdapter is normally set in onCreate; this branch only covers the case where it is still
        // null.
        if (mAdapter == null) {
            mAdapter = new SyncDataRecordAdapter(this, queneItems);
            viewList.setAdapter(mAdapter);
        } else {
            mAdapter.initNewData(queneItems);
        }
        mAdapter.notifyDataSetChanged();

        // The worker thread only posts _UpdateResultsUI; InitListUI itself runs later on the main
        // thread, after the marker list has been drawn. Any exception from post is swallowed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    _Handler.post(_UpdateResultsUI);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    // Инициализация списка записей
    private void InitListUI() {
        StorageSyncTask st = new StorageSyncTask(this);
        List<BaseTaskSync> tasks = st.GetTasks();
        // When there are no stored tasks, or the list is null, the else branch shows a single
        // marker with record number -3.
        if (tasks != null && tasks.size() > 0) {
            StorageRecords sts = new StorageRecords(this, Utils.ModeWorkStorage.OnlyRead);

            // If the record storage cannot be opened, the list becomes a single marker with record
            // number -2; CloseBd runs after both outcomes.
            if (sts.IntWork()) {
                List<ItemDataRecord> queneItems = new ArrayList<ItemDataRecord>();
                Map<String, String> moduleNames = new HashMap<>();

                ItemDataRecord findIdRecord;
                for (BaseTaskSync i : tasks) {
                    // Tasks whose record is not found are skipped, so the list can be shorter than
                    // the task list.
                    findIdRecord = sts.GetTableRecords().GetRecordFromIdRecord(i.getIdRecord());
                    if (findIdRecord != null) {
                        String moduleName;
                        // moduleNames caches names per plugin tag for this load only; for example,
                        // five tasks with one tag need just one StoragePlugs lookup, and an
                        // unknown plugin shows its raw tag.
                        if (moduleNames.containsKey(i.getTagPlugin())) {
                            moduleName = moduleNames.get(i.getTagPlugin());
                        } else {
                            // Ищем название модуля для тэга
                            StoragePlugs sp = new StoragePlugs(this);
                            PlugItem plugItem = sp.GetPluginForTag(i.getTagPlugin());
                            if (plugItem != null) {
                                moduleName = plugItem.getName();
                            } else {
                                moduleName = i.getTagPlugin();
                            }
                            moduleNames.put(i.getTagPlugin(), moduleName);
                        }
                        // The module name, or the raw tag, is written into the record's sync tag
                        // before the record goes to the adapter.
                        findIdRecord.setTagSync(moduleName);
                        queneItems.add(findIdRecord);
                    }
                }

                moduleNames.clear();

                mAdapter.initNewData(queneItems);

                // Показываем сообщение об особенностях работы
                boolean isShow = SettingsManager.getInstance(this).GetBool("SHOW_DIALOG_ABOUT_SYNC_QUENE", true);
                if (isShow) {
                    new MaterialDialog.Builder(this)
                            .title(R.string.quene_sync)
                            .content(R.string.quene_about)
                            .negativeText(R.string.txt_close)
                            .positiveText(R.string.txt_close_and_forget)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    SettingsManager.getInstance(w_view_quene.this).SetBool("SHOW_DIALOG_ABOUT_SYNC_QUENE", false);
                                }
                            })
                            .show();
                }

            } else {
                List<ItemDataRecord> queneItems = new ArrayList<ItemDataRecord>();
                ItemDataRecord newIdRecord = new ItemDataRecord();
                newIdRecord.setNumRecord(-2);
                queneItems.add(newIdRecord);

                mAdapter.initNewData(queneItems);
            }
            sts.CloseBd();
        } else {
            List<ItemDataRecord> queneItems = new ArrayList<ItemDataRecord>();
            ItemDataRecord newIdRecord = new ItemDataRecord();
            newIdRecord.setNumRecord(-3);
            queneItems.add(newIdRecord);

            mAdapter.initNewData(queneItems);
        }

        // The click listener is attached again after every load, whichever branch ran above.
        mAdapter.notifyDataSetChanged();
        mAdapter.SetClickListListener(this);
    }

    // Обработка события из выпадающего меню
    @Override
    public boolean OnPopupMenuClick(int numRecord, ItemDataRecord idRecord, int idMenu) {
        switch (idMenu) {
            // Looks up the stored task by the row's record id and starts the sync service with
            // that id.
            case R.id.popup_sync_do:
                // Запускаем выполнение записи
                StorageSyncTask st = new StorageSyncTask(this);
                BaseTaskSync taskSync = st.GetTask(idRecord.getIdRecord());
                Svc.startSyncSvc(this, taskSync.getIdRecord());
                break;
            case R.id.popup_sync_delete:
                // Удаляем запись
                st = new StorageSyncTask(this);
                // Deletes the stored task first, then removes the row at adapter position
                // numRecord; the method returns true for every menu id.
                st.DelTask(idRecord.getIdRecord());
                if (mAdapter != null) {
                    mAdapter.removeItem(numRecord);
                }
                break;
        }
        return true;
    }


    // Событие синхронизации
    @Override
    public void onEventSync(final ItemTaskSync aItemTaskSync, AppEvents.TypeEventsSync eventType, String aResult) {
        // Opens the storage once per event just to get the record's time for the message; record
        // stays null if the storage fails or the record is not found.
        StorageRecords ds = new StorageRecords(this, Utils.ModeWorkStorage.OnlyRead);

        ItemDataRecord record = null;
        if (ds.IntWork()) {
            record = ds.GetTableRecords().GetRecordFromIdRecord(aItemTaskSync.getIdRecord());
        }
        ds.CloseBd();

        String msg_result = "";
        // END_SYNC_PLUS_DELETE and any other unlisted type leave msg_result empty, so the snackbar
        // then shows only the date suffix, or nothing at all.
        switch (eventType) {
            case SYNCING:
                msg_result = getString(R.string.progress_syncing);
                break;
            case SYNC_ERROR:
                msg_result = getString(R.string.title_error_sync) + ": " + aResult;
                break;
            case END_SYNC:
                msg_result = getString(R.string.title_end_sync);
                // Удаляем из списка очереди
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.removeItemSyncRecord(aItemTaskSync.getIdRecord());
                        }
                    }
                });
                break;
        }

        if (record != null) {
            // The record time is in seconds; multiplying by 1000L makes the product a long, so a
            // value such as 1,600,000,000 becomes 1,600,000,000,000 ms.
            msg_result += ", " + AppDateTime.parseMsDateToUserFreendly(this, record.getTimeRecord() * 1000L);
        }
        showTextMessage(msg_result);

    }

    private void showTextMessage(String message) {
        final CoordinatorLayout coordinatorLayout = findViewById(R.id.materialup_coordinatorlayout);
        // The snackbar is attached to the coordinator layout; the OK action has an empty handler,
        // so tapping it only dismisses the snackbar.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        snackbar.show();
    }

    @Override
    public void onEventApp(AppEvents.TypeEventsApp eventType, String aResult) {

    }

    @Override
    public void onEventRecord(String aTagRecord, AppEvents.TypeEventsRecord eventType, String aResult) {

    }

    // Создание меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.w_view_quene, menu);
        return true;
    }

    // Обработка нажатия пунктов меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Passes every stored task to TaskSync.Create; with an empty or null task list nothing
            // happens.
            case R.id.menu_sync_all_do:
                StorageSyncTask st = new StorageSyncTask(this);
                List<BaseTaskSync> tasks = st.GetTasks();
                if (tasks != null && tasks.size() > 0) {
                    TaskSync ts = new TaskSync(this);
                    for (BaseTaskSync i : tasks) {
                        ts.Create(i);
                    }
                }
                break;
        }
        // Every path, including home, also calls super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }


}
