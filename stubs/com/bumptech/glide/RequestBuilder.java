// Stand-in for Glide's RequestBuilder: apply(options) records them; into(view) sets the image resource.
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class RequestBuilder {
    private final int resourceId;
    private RequestOptions options;

    RequestBuilder(int resourceId) {
        this.resourceId = resourceId;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Sets the resource at once and ignores the options, so no rounding or resize is applied.
     */
    public void into(ImageView view) {
        view.setImageResource(resourceId);
    }
}
