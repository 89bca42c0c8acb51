// Stand-in for the card library's card with a list of rows (no served package has the library).
// init() builds it: the header from initCardHeader(), the settings from initCard(), the rows from
// initChildren().
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    public CardHeader header;
    public List<ListObject> rowList;
    public boolean shadow = true;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    /** The layout each row is inflated from. */
    public abstract int getChildLayoutId();

    /** Fills a row's inflated view. */
    public abstract View setupChildView(ListObject row, View view);

    /** Whether the card draws its shadow. */
    protected void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void init() {
        header = initCardHeader();
        initCard();
        rowList = initChildren();
    }

    /** A row of the list. */
    public interface ListObject {
    }

    /** Called with the row that was tapped. */
    public interface OnItemClickListener {
        void onItemClick(ListObject row);
    }

    /** A row that routes a tap to its listener. */
    public static class DefaultListObject implements ListObject {
        public OnItemClickListener listener;

        public DefaultListObject(Card parent) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
}
