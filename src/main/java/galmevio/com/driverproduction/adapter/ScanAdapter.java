/*
 * Shows a list of scanned strings followed by one footer row, colouring rows whose text is in the
 * highlighted list. Positions below items.size() are data rows, and the position equal to
 * items.size() is the footer. getItemViewType picks the type, and onCreateViewHolder and
 * onBindViewHolder branch on it. Data-row taps report their position, and a footer tap calls
 * onFooterClick on the optional OnItemActionListener.
 */
package galmevio.com.driverproduction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

import java.util.List;

public class ScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> items;
    private List<String> highlighted;
    /**
     * View type codes returned by getItemViewType; only dataViewType is tested, so any other code
     * builds a footer.
     */
    private final int dataViewType = 1;
    private final int footerViewType = 2;
    private OnItemActionListener listener;

    public ScanAdapter(Context context, List<String> items, List<String> highlighted) {
        this.context = context;
        this.items = items;
        this.highlighted = highlighted;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == dataViewType) {
            View view = View.inflate(parent.getContext(), R.layout.scan_data_item, null);
            return new ViewHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.scan_item, null);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            vh.textView.setText(items.get(position));
            // Membership uses String.equals, so every row whose text is highlighted gets coloured.
            // The white branch matters because a recycled holder would otherwise keep the scan
            // colour from an earlier row.
            if (highlighted.contains(items.get(position)))
                vh.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.scan));
            else
                vh.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The index reported is the position captured at bind time, which lines up
                        // with items because the footer comes last.
                        listener.onItemClick(position);
                    }
                }
            });
        }

        // Footer holders carry no bound views; binding only attaches the click handler that calls
        // onFooterClick.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder fvh = (FooterViewHolder) holder;
            fvh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFooterClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the footer
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three items, positions 0 to 2 are data rows and position 3 is the footer; with an
        // empty list, the only row is the footer at position 0.
        return position == items.size() ? footerViewType : dataViewType;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.listTitle)
        TextView textView;
        @Bind(R.id.listColor)
        LinearLayout itemLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemActionListener {

        void onItemClick(int position);

        void onFooterClick();
    }
}
