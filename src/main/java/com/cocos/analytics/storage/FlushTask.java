package com.cocos.analytics.storage;

/** The periodic flush: stores pending events and starts an upload. */
final class FlushTask implements Runnable {
    private final EventCache cache;

    FlushTask(EventCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        // The flush work is done in EventCache; this only runs it on a timer.
        EventCache.checkAndUploadLog(cache);
    }
}
