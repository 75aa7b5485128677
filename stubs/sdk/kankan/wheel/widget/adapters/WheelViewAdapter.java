// Stand-in for the kankan wheel widget's adapter type (kankan.wheel.widget.adapters.WheelViewAdapter),
// in the fork whose adapters give each item an int id.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    /** The row for the item at index, or null when there is no such item. */
    View getItem(int index, View convertView, ViewGroup parent);

    int getItemId(int index);
}
