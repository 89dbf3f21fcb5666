// Stand-in for Volley's JsonObjectRequest (shrunk name com.a.a.a.k): one JSON request over HttpURLConnection.
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.p;
import com.a.a.u;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class k implements Runnable {

    private final int method;
    private final String url;
    private final JSONObject body;
    private final p.b<JSONObject> listener;
    private final p.a_2 errorListener;

    public k(String url, JSONObject body, p.b<JSONObject> listener, p.a_2 errorListener) {
        this(body == null ? 0 : 1, url, body, listener, errorListener);
    }

    public k(int method, String url, JSONObject body, p.b<JSONObject> listener, p.a_2 errorListener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    // Called on the queue's worker thread.
    @Override
    public void run() {
        try {
            JSONObject reply = new JSONObject(fetch());
            deliver(() -> {
                if (listener != null) {
                    listener.a(reply);
                }
            });
        } catch (IOException | RuntimeException e) {
            fail("network error: " + e);
        } catch (JSONException e) {
            fail("not a JSON object: " + e.getMessage());
        } catch (u e) {
            fail(e.getMessage());
        }
    }

    private String fetch() throws IOException, u {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (method == 1) {
                byte[] data = (body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                InputStream error = connection.getErrorStream();
                if (error != null) {
                    error.close();
                }
                throw new u("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int count;
                while ((count = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, count);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void fail(String message) {
        deliver(() -> {
            if (errorListener != null) {
                errorListener.a(new u(message));
            }
        });
    }

    private void deliver(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
