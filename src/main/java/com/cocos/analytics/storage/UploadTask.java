package com.cocos.analytics.storage;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends the stored records, oldest first, as one JSON array to CAAgent's address. They are deleted
 * only when the server answers 2xx; otherwise they wait for a later flush.
 */
final class UploadTask implements Runnable {
    /** The records wait in the one static Database, so nothing of the cache is kept. */
    UploadTask(EventCache cache) {
    }

    @Override
    public void run() {
        List<Database.Record> records = Database.getRecords();
        // When nothing is stored, no request is made.
        if (records.isEmpty()) {
            return;
        }
        StringBuilder body = new StringBuilder("[");
        for (Database.Record record : records) {
            // Length 1 means only "[" is written so far, so a comma goes before every record but
            // the first. Two records give [{...},{...}].
            if (body.length() > 1) {
                body.append(',');
            }
            // Each record is already one JSON object, so its text is joined in as it is.
            body.append(new String(record.data, StandardCharsets.UTF_8));
        }
        body.append(']');
        try {
            // The address is read at each upload, so a later init sends the kept records to the
            // new address.
            HttpURLConnection connection = (HttpURLConnection) new URL(CAAgent.sharedInstance().getServerUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 200 to 299 deletes. For example 204 deletes, while 304 or 500 keeps the
            // records.
            if (code / 100 == 2) {
                // Deletes up to the last id sent, so records stored during the request wait for
                // the next upload.
                Database.deleteUpTo(records.get(records.size() - 1).id);
                Logger.info("uploaded " + records.size() + " records");
            } else {
                Logger.error("upload failed with HTTP " + code + ", " + records.size() + " records kept");
            }
        } catch (IOException e) {
            Logger.error("upload failed: " + e + ", " + records.size() + " records kept");
        }
    }
}
