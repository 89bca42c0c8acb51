// Stand-in for the image loader's controller builder (called by its minified names; no served package
// has them). c() ends the building: the controller is the settled builder, which a SimpleDraweeView shows.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2 {
    public b_2 request;

    /** The image to show. */
    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    /** Tap to retry: the app never asks for it, and this stand-in does not offer it. */
    public c_2 a(boolean tapToRetry) {
        return this;
    }

    /** The controller this one replaces: the view drops a late image of any controller it no longer shows. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    public c_2 c() {
        return this;
    }
}
