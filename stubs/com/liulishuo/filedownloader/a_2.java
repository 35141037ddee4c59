// Stand-in for FileDownloader's (obfuscated) download task: downloads with OkHttp on a background thread,
// then calls its listener on the main looper.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class a_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private String path;
    private boolean pathAsDirectory;
    private Object tag;
    private m listener;
    private String savedPath;

    a_2(String url) {
        this.url = url;
    }

    public a_2 a(String path, boolean pathAsDirectory) {
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        return this;
    }

    public a_2 b(int callbackProgressTimes) {
        return this;
    }

    public a_2 a(int minIntervalUpdateSpeed) {
        return this;
    }

    public a_2 a(Object tag) {
        this.tag = tag;
        return this;
    }

    public a_2 a(m listener) {
        this.listener = listener;
        return this;
    }

    public String k() {
        return savedPath;
    }

    public void c() {
        new Thread(() -> {
            boolean ok = download();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null) return;
                if (ok) listener.c(this);
                else listener.d(this);
            });
        }).start();
    }

    private boolean download() {
        File file = new File(path);
        if (pathAsDirectory) {
            HttpUrl parsed = HttpUrl.parse(url);
            List<String> segments = parsed == null ? null : parsed.pathSegments();
            String name = segments == null || segments.get(segments.size() - 1).isEmpty()
                    ? "download" : segments.get(segments.size() - 1);
            file = new File(path, name);
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) return false;
            file.getParentFile().mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            }
            savedPath = file.getAbsolutePath();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
