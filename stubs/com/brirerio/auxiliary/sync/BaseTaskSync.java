// Stand-in for the maker's library com.brirerio.auxiliary (not served): a stored sync task, the
// record to hand on and the tag (package) of the module that takes it.
package com.brirerio.auxiliary.sync;

public class BaseTaskSync {
    private final long idRecord;
    private final String tagPlugin;

    public BaseTaskSync(long idRecord, String tagPlugin) {
        this.idRecord = idRecord;
        this.tagPlugin = tagPlugin;
    }

    public long getIdRecord() {
        return idRecord;
    }

    public String getTagPlugin() {
        return tagPlugin;
    }
}
