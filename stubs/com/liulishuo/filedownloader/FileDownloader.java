// Stand-in for FileDownloader's downloader singleton: create(url) makes a download task.
package com.liulishuo.filedownloader;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    /**
     * Needs no setup call first, unlike the library.
     */
    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
