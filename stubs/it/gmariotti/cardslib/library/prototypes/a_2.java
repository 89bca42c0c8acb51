// Stand-in for the card library's card with a list of rows (called by its minified names; no served
// package has them). w() builds it: the header from a(), the settings from b(), the rows from c().
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public i header;
    public List<c_2> rowList;
    public boolean shadow = true;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    /** The layout each row is inflated from. */
    public abstract int d();

    /** Fills a row's inflated view. */
    public abstract View a(c_2 row, View view);

    /** Whether the card draws its shadow. */
    protected void a(boolean shadow) {
        this.shadow = shadow;
    }

    public void w() {
        header = a();
        b();
        rowList = c();
    }

    /** A row of the list. */
    public interface c_2 {
    }

    /** Called with the row that was tapped. */
    public interface d_2 {
        void a(c_2 row);
    }

    /** A row that routes a tap to its listener. */
    public static class a_3 implements c_2 {
        public d_2 listener;

        public a_3(b_2 parent) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }
}
