// Stand-in for the support library's SearchView (android.support.v7.widget), served only as an AAR:
// the framework's SearchView, with its OnQueryTextListener and OnCloseListener, does the same work here.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
