// Stand-in for the card library's card header (called by its minified name; no served package has it):
// CardViewNative inflates layoutId and hands the view to a(view), which subclasses fill.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public void a(View view) {
    }
}
