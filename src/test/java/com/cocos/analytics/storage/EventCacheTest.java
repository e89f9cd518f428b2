/*
 * Tests EventCache against a local AnalyticsServer under Robolectric. Each test adds events, then
 * calls checkAndUploadLog itself instead of waiting for the cache's timer, and blocks on the
 * upload's Future. It reads what arrived back from the server as JSON arrays of event names. The
 * static Database outlives each test, so its rows are cleared before every test and each test
 * builds a fresh cache.
 */
package com.cocos.analytics.storage;

import android.content.Context;

import analytics.server.AnalyticsServer;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.EventRecord;

import java.util.Collections;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** CAAgent is inited once for the process, so the test of the time before it runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventCacheTest {
    private final AnalyticsServer server = new AnalyticsServer();
    private final Context app = RuntimeEnvironment.getApplication();
    private EventCache cache;

    @Before
    public void startServer() throws Exception {
        // The database the process opened stays open across tests: each starts with no records.
        if (Database.isOpen()) {
            // Every id is at most Long.MAX_VALUE, so this deletes every row.
            Database.deleteUpTo(Long.MAX_VALUE);
        }
        server.start();
        cache = new EventCache();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static EventRecord event(String name) {
        return new EventRecord(name, Collections.singletonMap("level", "1"));
    }

    /** Runs the cache's flush as its timer would, and waits for the upload it starts. */
    private void flush() throws Exception {
        // This may start an upload and leave its Future in uploadFuture; get() blocks until the
        // upload ends, so the asserts that follow see the server's state.
        EventCache.checkAndUploadLog(cache);
        Future upload = cache.uploadFuture;
        // Null when no upload was started, as in the time before init.
        if (upload != null) {
            upload.get();
        }
    }

    /** The names of the events in each upload the server took. */
    private String uploadedNames() throws Exception {
        StringBuilder names = new StringBuilder();
        for (String upload : server.getUploads()) {
            // Each upload body is one JSON array; two uploads holding a and then b, c give "[a][b
            // c]".
            JSONArray events = new JSONArray(upload);
            names.append('[');
            for (int i = 0; i < events.length(); i++) {
                names.append(i == 0 ? "" : " ").append(events.getJSONObject(i).getString("event"));
            }
            names.append(']');
        }
        return names.toString();
    }

    @Test
    public void beforeInitNothingIsStoredAndEventsWait() throws Exception {
        cache.addEvent(event("early"));
        // Gives the task that addEvent queued time to run; before init that task returns at once
        // and stores nothing.
        Thread.sleep(200);
        flush();
        assertFalse(Database.isOpen());
        assertNull(cache.uploadFuture);
        assertEquals("", uploadedNames());

        CAAgent.init(app, server.getUrl());
        cache.addEvent(event("inited"));
        // The task that addEvent queues opens the database and stores both, without a flush.
        for (int i = 0; i < 50 && !(Database.isOpen() && Database.getRecordCount() == 2); i++) {
            Thread.sleep(100);
        }
        // The early event was kept pending before init and is stored along with the new one, which
        // makes two rows.
        assertEquals(2, Database.getRecordCount());
        flush();
        // One upload holding both events, oldest first, after which the server's 2xx reply empties
        // the table.
        assertEquals("[early inited]", uploadedNames());
        assertEquals(0, Database.getRecordCount());
    }

    @Test
    public void eventsReachTheServerOldestFirstAndLeaveTheDatabase() throws Exception {
        CAAgent.init(app, server.getUrl());
        cache.addEvent(event("level_start"));
        cache.addEvent(event("level_complete"));
        flush();
        assertEquals("[level_start level_complete]", uploadedNames());
        assertEquals(0, Database.getRecordCount());
    }

    @Test
    public void recordsWaitWhileTheServerIsUnreachable() throws Exception {
        // A server that was started and then stopped gives a URL that nothing listens on, so the
        // upload fails with an IOException and the record stays.
        AnalyticsServer stopped = new AnalyticsServer();
        stopped.start();
        stopped.stop();
        CAAgent.init(app, stopped.getUrl());
        cache.addEvent(event("offline"));
        flush();
        assertEquals(1, Database.getRecordCount());

        // Init again only points the agent at the live server; the record kept from the failed
        // upload goes out in the next flush.
        CAAgent.init(app, server.getUrl());
        flush();
        assertEquals("[offline]", uploadedNames());
        assertEquals(0, Database.getRecordCount());
    }

    @Test
    public void heartbeatIsAddedOnlyWhileOn() throws Exception {
        CAAgent.init(app, server.getUrl());
        // Before startHeartbeat and after stopHeartbeat this adds nothing, so only the middle
        // heartbeat ever reaches the server.
        EventCache.sendHeartbeat(cache);
        flush();
        cache.startHeartbeat();
        EventCache.sendHeartbeat(cache);
        flush();
        cache.stopHeartbeat();
        EventCache.sendHeartbeat(cache);
        flush();
        assertEquals("[heartbeat]", uploadedNames());
        // HeartbeatEvent puts the app's package name under "app" in its values.
        assertEquals(app.getPackageName(),
                new JSONArray(server.getUploads().get(0)).getJSONObject(0).getJSONObject("values").getString("app"));
    }

    @Test
    public void destroyWritesThePendingEvents() throws Exception {
        CAAgent.init(app, server.getUrl());
        // Opened directly instead of being left to the task that addEvent queues, so the count
        // read right after destroy is taken on an open database.
        Database.open();
        cache.addEvent(event("last"));
        cache.destroy();
        assertEquals(1, Database.getRecordCount());
        // Its timers and upload thread end with it.
        ScheduledExecutorService scheduler = ReflectionHelpers.getField(cache, "scheduler");
        assertTrue(scheduler.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(cache.uploadExecutor.awaitTermination(5, TimeUnit.SECONDS));
    }
}
