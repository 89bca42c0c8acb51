// Stand-in for the card library's card view (no served package has the library): shows a card's header
// and rows, one inflated view each, and routes a tap on a row to its listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        // In this stub a card that is not a CardWithList is left with no views at all, while the
        // card library's CardViewNative also draws plain cards.
        if (!(card instanceof CardWithList)) {
            return;
        }
        CardWithList list = (CardWithList) card;
        setElevation(list.shadow ? 4 * getResources().getDisplayMetrics().density : 0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView = inflater.inflate(list.header.layoutId, this, false);
        list.header.setupInnerViewElements(headerView);
        addView(headerView);
        for (final CardWithList.ListObject row : list.rowList) {
            View rowView = list.setupChildView(row, inflater.inflate(list.getChildLayoutId(), this, false));
            if (row instanceof CardWithList.DefaultListObject && ((CardWithList.DefaultListObject) row).listener != null) {
                rowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CardWithList.DefaultListObject) row).listener.onItemClick(row);
                    }
                });
            }
            addView(rowView);
        }
    }

    /** Replaces the card shown. */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
