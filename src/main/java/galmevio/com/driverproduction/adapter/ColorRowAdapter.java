/*
 * Builds rows for an AdapterView, giving each string a background colour taken from a parallel
 * list at the same index.
 */
package galmevio.com.driverproduction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import galmevio.com.driverproduction.R;

import java.util.ArrayList;
import java.util.List;

public class ColorRowAdapter extends ArrayAdapter<String> {
    private Context context;
    private ArrayList<String> items;
    private List<Integer> colors;

    public ColorRowAdapter(Context context, ArrayList<String> items, List<Integer> colors) {
        super(context, R.layout.list_row, items);
        this.context = context;
        this.items = items;
        this.colors = colors;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates its own row from list_row2 and fills it from the items and colors
        // entries at position.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_row2, parent, false);
        TextView textView = (TextView) itemView.findViewById(R.id.listTitle);
        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.listColor);
        textView.setText(items.get(position));
        // colors must hold an entry for every position in items, because each row's colour is read
        // by the same index; the value goes to setBackgroundColor as a packed colour int.
        linearLayout.setBackgroundColor(colors.get(position));
        return itemView;
    }
}
