// Stand-in for FileDownloader's BaseDownloadTask: downloads with OkHttp on a background thread,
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

public class BaseDownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private String path;
    private boolean pathAsDirectory;
    private Object tag;
    private FileDownloadSampleListener listener;
    private String savedPath;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        return this;
    }

    /**
     * Progress settings are ignored, and the only callbacks made are completed or error.
     */
    public BaseDownloadTask setCallbackProgressTimes(int callbackProgressTimes) {
        return this;
    }

    public BaseDownloadTask setMinIntervalUpdateSpeed(int minIntervalUpdateSpeed) {
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadSampleListener listener) {
        this.listener = listener;
        return this;
    }

    public String getTargetFilePath() {
        return savedPath;
    }

    /**
     * Each start runs a new thread, and warn is never called, even for a task already running,
     * where FileDownloader calls warn.
     */
    public void start() {
        new Thread(() -> {
            boolean ok = download();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null) return;
                if (ok) listener.completed(this);
                else listener.error(this, new IOException("download failed: " + url));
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
