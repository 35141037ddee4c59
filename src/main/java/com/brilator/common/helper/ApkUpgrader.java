package com.brilator.common.helper;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.u;
import com.brilator.common.util.InstallUtils;

/**
 * Downloads an APK into the download folder, then opens the installer for it.
 */
public class ApkUpgrader {
    Context context;

    public ApkUpgrader(Context context) {
        this.context = context;
    }

    public void download(String url) {
        com.liulishuo.filedownloader.s.a().a(url)
                .a(u.b(), true)
                .a(new com.liulishuo.filedownloader.m() {
                    @Override
                    protected void c(com.liulishuo.filedownloader.a_2 task) {
                        super.c(task);
                        Intent intent = InstallUtils.getInstallIntent(task.k());
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }).c();
    }
}
