// Stand-in for AndroidUtilCode's (Blankj) ImageUtils: save2Album(bitmap, format) saves into the Pictures folder.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Only writes the file, unlike the library, which also registers the image with the media
     * store for the gallery.
     */
    public static File save2Album(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) return null;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = ActivityThread.currentApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        String ext = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ext);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
