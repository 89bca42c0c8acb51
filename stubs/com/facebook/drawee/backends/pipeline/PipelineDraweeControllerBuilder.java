// Stand-in for the image loader's controller builder (the real one needs Android's native libraries,
// which do not load here). build() gives the controller of the request, which a SimpleDraweeView shows.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest request;

    /** The image to show. */
    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    /** Tap to retry: the app never asks for it, and this stand-in does not offer it. */
    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean tapToRetry) {
        return this;
    }

    /** The controller this one replaces: the view drops a late image of any controller it no longer shows. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public DraweeController build() {
        return new DraweeController(request);
    }
}
