/*
 * Copies a queued task's record id and module tag into the item that sync events carry.
 */
package ru.brirerio.rmt.dphone.sync;

import com.brirerio.auxiliary.sync.BaseTaskSync;

// Задача, которая синхронизируется сейчас
public class ItemTaskSync extends BaseTaskSync {

    public ItemTaskSync(BaseTaskSync task) {
        super(task.getIdRecord(), task.getTagPlugin());
    }
}
