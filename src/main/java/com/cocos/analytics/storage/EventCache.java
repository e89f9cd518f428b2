/*
 * Buffers analytics events in memory and moves them to the shared Database on a background thread,
 * from where a separate single-thread executor uploads them. The constructor schedules FlushTask
 * every 30 seconds and HeartbeatTask every 60 seconds on one scheduler thread, and addEvent queues
 * an AddRecordTask on that same thread, so these tasks never run concurrently. The pendingEvents
 * array is shared between callers and that thread and is guarded by dataLock. uploadFuture keeps
 * at most one UploadTask from this method in flight, and destroy flushes the buffer before
 * stopping both executors.
 */
package com.cocos.analytics.storage;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.EventRecord;
import com.cocos.analytics.event.HeartbeatEvent;
import com.cocos.analytics.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventCache {
    private ScheduledExecutorService scheduler = null;
    /**
     * Static, so every instance locks the same monitor around appends to and replacement of its
     * own pendingEvents array.
     */
    private static final Object dataLock = new Object();
    ExecutorService uploadExecutor = null;
    /**
     * Handle of the last submitted upload, checked so a new upload starts only when none has run
     * yet or the previous one has finished.
     */
    Future uploadFuture = null;
    private JSONArray pendingEvents = null;
    boolean heartbeatEnabled = false;

    public EventCache() {
        this.pendingEvents = new JSONArray();
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // Fixed delay counts from the end of each run, so a slow flush pushes the next one back
        // instead of overlapping it.
        this.scheduler.scheduleWithFixedDelay(new FlushTask(this), 30L, 30L, TimeUnit.SECONDS);
        this.scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 60L, 60L, TimeUnit.SECONDS);
        this.uploadExecutor = Executors.newSingleThreadExecutor();
    }

    // Writes cached events to the database and starts an upload when records are waiting
    // and no upload is running.
    static void checkAndUploadLog(EventCache cache) {
        Logger.info("checkAndUploadLog");
        if (CAAgent.isInited()) {
            if (!Database.isOpen()) {
                Database.open();
            }
            // Checked again because open may fail, and nothing below can work without the
            // database.
            if (!Database.isOpen()) {
                Logger.error("checkAndUploadLog, database is not open!");
                return;
            }
            // Flushing first lets events added since the last run count toward the record total
            // checked next.
            cache.flushPendingEvents();
            if (Database.getRecordCount() != 0) {
                Future future = cache.uploadFuture;
                if (future == null || future.isDone()) {
                    cache.uploadFuture = cache.uploadExecutor.submit(new UploadTask(cache));
                }
            }
        }
    }

    /**
     * Locks the instance rather than dataLock; a null from toUtf8Bytes is passed to insert
     * unchanged.
     */
    private synchronized void saveRecord(String tag, String eventJsonString) {
        if (!Database.isOpen()) {
            Logger.error("addRecordToDataBase, database init failed!");
            return;
        }

        Database.insert(tag, toUtf8Bytes(eventJsonString));
    }

    private static byte[] toUtf8Bytes(String str) {
        try {
            return str == null ? null : str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    static void sendHeartbeat(EventCache cache) {
        // Heartbeats go through addEvent, so they are buffered and stored like any user event.
        if (cache.heartbeatEnabled) {
            Logger.info("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                cache.addEvent(new HeartbeatEvent(context));
            }
        }
    }

    final void flushPendingEvents() {
        if (this.pendingEvents != null) {
            synchronized(dataLock) {
                // A JSONException skips only that element; the array is replaced afterwards either
                // way, so skipped elements are not retried.
                for(int i = 0; i < this.pendingEvents.length(); ++i) {
                    try {
                        String event = this.pendingEvents.get(i).toString();
                        this.saveRecord("userEvent", event);
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                }

                this.pendingEvents = new JSONArray();
            }
        }
    }

    public final void destroy() {
        Logger.info("destroy...");
        // Flushing before shutdown writes buffered events to the database; after shutdown the
        // scheduler rejects the execute call in addEvent.
        this.flushPendingEvents();
        this.scheduler.shutdown();
        this.uploadExecutor.shutdown();
    }

    public final void addEvent(EventRecord record) {
        if (this.pendingEvents != null) {
            synchronized(dataLock) {
                // Each call queues its own AddRecordTask, so adding three events queues three
                // tasks.
                this.pendingEvents.put(record.toJson());
                this.scheduler.execute(new AddRecordTask(this));
            }
        }
    }

    public final void stopHeartbeat() {
        this.heartbeatEnabled = false;
    }

    public final void startHeartbeat() {
        this.heartbeatEnabled = true;
    }
}
