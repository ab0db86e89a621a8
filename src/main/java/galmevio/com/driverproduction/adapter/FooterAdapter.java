/*
 * Wraps another RecyclerView adapter and appends one footer row after its items, leaving the
 * wrapped positions unchanged; the footer shows the given view and is never bound.
 */
package galmevio.com.driverproduction.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View footer;
    private RecyclerView.Adapter wrapped;

    public FooterAdapter(RecyclerView.Adapter wrapped, View footer) {
        this.wrapped = wrapped;
        this.footer = footer;
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 wrapped items the count is 4 and position 3 is the footer; an empty wrapped
        // adapter still shows position 0 as the footer.
        if (position == getItemCount() - 1)
            return 2; // type footer == 2

        // Type 2 is reserved, so the wrapped adapter must not use 2 for its own rows.
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2)
            return new RecyclerView.ViewHolder(footer) {
            };
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType != 2)
            wrapped.onBindViewHolder(holder, position);
    }

}
