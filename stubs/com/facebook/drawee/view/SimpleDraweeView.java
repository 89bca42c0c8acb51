// Stand-in for the image loader's view (the real one needs Android's native libraries, which do not
// load here): shows its controller's image, a resource at once, a URI fetched in the background and
// set on the main thread; a failure is logged.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(final DraweeController controller) {
        this.controller = controller;
        if (controller.request.uri == null) {
            setImageResource(controller.request.resId);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(controller.request.uri.toString()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (SimpleDraweeView.this.controller == controller) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception ex) {
                    Log.e("SimpleDraweeView", "Image not loaded: " + controller.request.uri, ex);
                }
            }
        }).start();
    }
}
