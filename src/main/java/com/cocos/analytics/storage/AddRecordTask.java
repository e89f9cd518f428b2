package com.cocos.analytics.storage;

import com.cocos.analytics.CAAgent;

/**
 * Moves the pending events into the database right after an event is added. Until CAAgent is
 * inited the events stay pending; the database is opened first so that none is dropped.
 */
final class AddRecordTask implements Runnable {
    private final EventCache cache;

    AddRecordTask(EventCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        // Before init the events stay pending. A later add tries again.
        if (!CAAgent.isInited()) {
            return;
        }
        if (!Database.isOpen()) {
            Database.open();
        }
        // open can fail and leave the database closed. The events then stay pending.
        if (Database.isOpen()) {
            cache.flushPendingEvents();
        }
    }
}
