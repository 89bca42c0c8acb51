// Stand-in for the card library's card (no served package has the library): a card made in a context,
// which CardViewNative shows.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    protected Context mContext;

    public Card(Context context) {
        this.mContext = context;
    }
}
