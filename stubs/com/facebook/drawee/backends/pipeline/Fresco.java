// Stand-in for the image loader's entry point (the real one needs Android's native libraries, which
// do not load here): newDraweeControllerBuilder() gives a new controller builder.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
