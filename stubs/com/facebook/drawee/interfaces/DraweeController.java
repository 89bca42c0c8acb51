// Stand-in for the image loader's controller (the real one needs Android's native libraries, which do
// not load here): the request whose image a SimpleDraweeView shows.
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

public class DraweeController {
    public final ImageRequest request;

    public DraweeController(ImageRequest request) {
        this.request = request;
    }
}
