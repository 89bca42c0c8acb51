// Stand-in for the card library's card (called by its minified name; no served package has it):
// a card made in a context, which CardViewNative shows.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    protected Context v;

    public b_2(Context context) {
        this.v = context;
    }
}
