/*
 * Array adapter that shows each string next to a color swatch, reading items and colors as
 * parallel arrays by the same position.
 */
package galmevio.com.driverproduction;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorListAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] items;
    private final Integer[] colors;

    public ColorListAdapter(Activity activity, String[] items, Integer[] colors) {
        // The superclass gets list_row and items for its count, while getView builds every row
        // from list_row2.
        super(activity, R.layout.list_row, items);
        this.activity = activity;
        this.items = items;
        this.colors = colors;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call instead of using the passed-in view; colors needs at
        // least as many entries as items or indexing throws.
        View rowView = inflater.inflate(R.layout.list_row2, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.listTitle);
        LinearLayout colorLayout = (LinearLayout) rowView.findViewById(R.id.listColor);

        txtTitle.setText(items[position]);
        // Each color is a packed ARGB int applied as the swatch background.
        colorLayout.setBackgroundColor(colors[position]);

        return rowView;
    }
}
