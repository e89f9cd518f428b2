package com.cocos.analytics.storage;

/** The periodic heartbeat, sent while the cache has heartbeats on. */
final class HeartbeatTask implements Runnable {
    private final EventCache cache;

    HeartbeatTask(EventCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        // EventCache decides whether a heartbeat is added, from the cache's on or off state.
        EventCache.sendHeartbeat(cache);
    }
}
