// Stand-in for the image loader's request (the real one needs Android's native libraries, which do not
// load here): an image from a URI, or else from a resource id.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    public Uri uri;
    public int resId;
}
