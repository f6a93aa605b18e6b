/*
 * Holds one data record as read from storage or built for a list: id, number, time in seconds and
 * sync tag. A negative number marks a status row in SyncDataRecordAdapter rather than a stored
 * record.
 */
package ru.brirerio.rmt.dphone.location.db;

// Запись данных; numRecord < 0 помечает служебную строку списка
public class ItemDataRecord {

    private long idRecord;
    private int numRecord;
    private long timeRecord; // seconds
    private String tagSync;

    public ItemDataRecord() {
    }

    /**
     * tagSync stays null here; only setTagSync fills it.
     */
    public ItemDataRecord(long idRecord, int numRecord, long timeRecord) {
        this.idRecord = idRecord;
        this.numRecord = numRecord;
        this.timeRecord = timeRecord;
    }

    public long getIdRecord() {
        return idRecord;
    }

    public int getNumRecord() {
        return numRecord;
    }

    public void setNumRecord(int numRecord) {
        this.numRecord = numRecord;
    }

    public long getTimeRecord() {
        return timeRecord;
    }

    public String getTagSync() {
        return tagSync;
    }

    public void setTagSync(String tagSync) {
        this.tagSync = tagSync;
    }
}
