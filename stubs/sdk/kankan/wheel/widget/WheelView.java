// Stand-in for the kankan wheel picker (kankan.wheel.widget.WheelView): a column of the adapter's rows
// around the current item, which is highlighted; tapping a row selects it.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;
    private static final float DIMMED_ALPHA = 0.35f;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelViewAdapter viewAdapter;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** Shows the adapter's items; the current index is kept, moved to the last item if beyond it. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = Math.max(0, Math.min(currentItem, itemsCount() - 1));
        showItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects an existing item; the change listeners hear of it when the index changes. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= itemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        showItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void showItems() {
        removeAllViews();
        if (itemsCount() == 0) {
            return;
        }
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View row = viewAdapter.getItem(i, null, this);
            if (row == null) {
                // A blank row of the same height keeps the current item in the middle.
                row = viewAdapter.getItem(0, null, this);
                row.setVisibility(INVISIBLE);
            } else {
                final int index = i;
                row.setSelected(i == currentItem);
                row.setAlpha(i == currentItem ? 1f : DIMMED_ALPHA);
                row.setOnClickListener(v -> setCurrentItem(index));
            }
            addView(row);
        }
    }
}
