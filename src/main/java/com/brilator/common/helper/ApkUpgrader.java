/*
 * Starts a FileDownloader task for the URL into the app's external download folder; when it
 * completes, InstallUtils builds an install intent for the saved file and the stored context
 * starts it.
 */
package com.brilator.common.helper;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.PathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.brilator.common.util.InstallUtils;

/**
 * Downloads an APK into the download folder, then opens the installer for it.
 */
public class ApkUpgrader {
    /**
     * Kept for the whole download, since the completion callback starts the installer with it.
     */
    Context context;

    public ApkUpgrader(Context context) {
        this.context = context;
    }

    public void download(String url) {
        FileDownloader.getImpl().create(url)
                .setPath(PathUtils.getExternalAppDownloadPath(), true)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        Intent intent = InstallUtils.getInstallIntent(task.getTargetFilePath());
                        // Without an intent no installer opens and nothing is reported.
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }).start();
    }
}
