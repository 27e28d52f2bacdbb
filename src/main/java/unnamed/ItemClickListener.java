/*
 * The position passed to both methods is the row's adapter position at event time.
 */
package unnamed;

import android.view.View;

/**
 * Row taps and long presses that the list adapters report to their screen.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
