// Stand-in for FileDownloader's (obfuscated) downloader singleton: a(url) creates a download task.
package com.liulishuo.filedownloader;

public class s {
    private static final s INSTANCE = new s();

    public static s a() {
        return INSTANCE;
    }

    public a_2 a(String url) {
        return new a_2(url);
    }
}
