/*
 * Builds a VIEW intent for an existing APK path, with a file Uri and the package-archive MIME
 * type, for the system installer.
 */
package com.brilator.common.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallUtils {

    /**
     * The installer intent for an APK file, or null when the file does not exist.
     */
    public static Intent getInstallIntent(String apkPath) {
        if (apkPath == null || !new File(apkPath).exists()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets callers that hold only a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
