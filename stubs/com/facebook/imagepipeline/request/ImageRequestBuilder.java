// Stand-in for the image loader's request builder (the real one needs Android's native libraries, which
// do not load here): newBuilderWithSource(uri) or newBuilderWithResourceId(resId) starts a request for
// an image, build() ends it.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
    private final ImageRequest request = new ImageRequest();

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.request.uri = uri;
        return builder;
    }

    public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.request.resId = resId;
        return builder;
    }

    public ImageRequest build() {
        return request;
    }
}
