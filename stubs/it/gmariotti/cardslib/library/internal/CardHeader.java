// Stand-in for the card library's card header (no served package has the library): CardViewNative
// inflates layoutId and hands the view to setupInnerViewElements(view), which subclasses fill.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    public String mTitle;
    public final int layoutId;

    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public void setupInnerViewElements(View view) {
    }
}
