package com.cocos.analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The events waiting for upload, kept in SQLite through the Context that CAAgent holds.
 */
final class Database {
    private static final String NAME = "cocos_analytics.db";
    private static final String TABLE = "records";
    /**
     * One handle shared by every cache in the process. It stays null until an open succeeds, and
     * is null again after a failed one.
     */
    private static SQLiteDatabase database;

    /** A stored event: its row id and its JSON as UTF-8 bytes. */
    static final class Record {
        final long id;
        final byte[] data;

        Record(long id, byte[] data) {
            this.id = id;
            this.data = data;
        }
    }

    static synchronized void open() {
        try {
            // Before init getContext returns null, so this throws. The catch below then leaves the
            // database null.
            database = CAAgent.sharedInstance().getContext().openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, data BLOB)");
        } catch (RuntimeException e) {
            Logger.logException(e);
            database = null;
        }
    }

    static synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * insert, getRecordCount, getRecords and deleteUpTo use the handle without checking it, so
     * callers must have opened it first.
     */
    static synchronized void insert(String tag, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("data", data);
        database.insert(TABLE, null, values);
    }

    static synchronized long getRecordCount() {
        return DatabaseUtils.queryNumEntries(database, TABLE);
    }

    /** Every stored record, oldest first. */
    static synchronized List<Record> getRecords() {
        List<Record> records = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
        try (Cursor cursor = database.query(TABLE, new String[] {"id", "data"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                records.add(new Record(cursor.getLong(0), cursor.getBlob(1)));
            }
        }
        return records;
    }

    /** Deletes the records up to and including this id, the ones a read gave before it. */
    static synchronized void deleteUpTo(long id) {
        // Rows stored after the read have larger ids and survive. If a read gave ids 3 to 7 and
        // row 8 came in during the upload, row 8 stays.
        database.delete(TABLE, "id <= ?", new String[] {String.valueOf(id)});
    }
}
