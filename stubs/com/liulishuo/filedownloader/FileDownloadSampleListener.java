// Stand-in for FileDownloader's FileDownloadSampleListener: completed, warn and error do nothing until overridden.
package com.liulishuo.filedownloader;

/**
 * Has only three callbacks, while the library's also has pending, progress and others.
 */
public class FileDownloadSampleListener {
    protected void completed(BaseDownloadTask task) {
    }

    protected void warn(BaseDownloadTask task) {
    }

    protected void error(BaseDownloadTask task, Throwable e) {
    }
}
