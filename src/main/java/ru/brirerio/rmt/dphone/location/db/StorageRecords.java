/*
 * Opens the records SQLite database and reads single records from it. IntWork must succeed before
 * GetTableRecords is used, because it is what sets db; the table object reads through that shared
 * handle, and CloseBd closes it. TaskSync follows this order: open, one lookup, close.
 */
package ru.brirerio.rmt.dphone.location.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import ru.brirerio.rmt.dphone.utils.Utils;

// Хранилище записей данных
public class StorageRecords extends SQLiteOpenHelper {

    public static final String DB_NAME = "records.db";

    /**
     * Set by IntWork and read by TableRecords; null until IntWork succeeds.
     */
    private SQLiteDatabase db;

    // OnlyRead, the one mode the screens use, opens the database for reading
    public StorageRecords(Context context, Utils.ModeWorkStorage mode) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; id_record is the key that lookups
        // use.
        db.execSQL("CREATE TABLE records (id_record INTEGER PRIMARY KEY, num_record INTEGER, time_record INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Открытие хранилища: false, если его не открыть
    public boolean IntWork() {
        try {
            // Opening may create the file and run onCreate; an SQLiteException, such as storage
            // that cannot be opened, is returned as false instead of thrown.
            db = getReadableDatabase();
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    public TableRecords GetTableRecords() {
        return new TableRecords();
    }

    public void CloseBd() {
        close();
    }

    // Таблица записей
    public class TableRecords {

        // null, если записи нет
        public ItemDataRecord GetRecordFromIdRecord(long idRecord) {
            // The id is bound as a parameter string; a missing row gives an empty cursor.
            Cursor c = db.rawQuery("SELECT num_record, time_record FROM records WHERE id_record = ?", new String[]{String.valueOf(idRecord)});
            try {
                // Only the first matching row is read, and the cursor is closed even if reading
                // throws.
                return c.moveToFirst() ? new ItemDataRecord(idRecord, c.getInt(0), c.getLong(1)) : null;
            } finally {
                c.close();
            }
        }
    }
}
