// Stand-in for the image loader's request builder (called by its minified names; no served package has
// them): a(Uri) or a(resId) starts a request for an image, a() ends it.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public class b_2 {
    public Uri uri;
    public int resId;

    public static b_2 a(Uri uri) {
        b_2 request = new b_2();
        request.uri = uri;
        return request;
    }

    public static b_2 a(int resId) {
        b_2 request = new b_2();
        request.resId = resId;
        return request;
    }

    public b_2 a() {
        return this;
    }
}
