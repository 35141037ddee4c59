// Stand-in for Glide's RoundedCorners transformation (records the radius only).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class RoundedCorners implements Transformation<Bitmap> {
    public final int radius;

    public RoundedCorners(int radius) {
        this.radius = radius;
    }
}
