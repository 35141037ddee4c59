// Stand-in for JShare's ShareParams: what to share (an image, by share type).
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

public class ShareParams {
    Bitmap imageData;
    int shareType;

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }
}
