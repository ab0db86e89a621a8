/*
 * Shows ChecklistBean rows in the same row layout as CheckAdapter, but with a checkbox the user
 * cannot operate. Selection changes only by tapping the row, which toggles that bean in
 * checkedItems and rebinds the row, so its checkbox shows the selection. Each tap then passes the position and the list to an OnCheckedListener when one is
 * present.
 */
package galmevio.com.driverproduction.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.bean.ChecklistBean;

import java.util.ArrayList;
import java.util.List;

public class CheckDisabledAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChecklistBean> items;
    private List<ChecklistBean> checkedItems;
    private OnCheckedListener listener;

    public CheckDisabledAdapter(List<ChecklistBean> items) {
        this.items = items;
        this.checkedItems = new ArrayList<>();
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.check_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;

        // The bean is captured once per bind, so the click listener toggles the item that was
        // shown when the row was bound.
        final ChecklistBean item = items.get(position);
        vh.checkContent.setText(items.get(position).getContent());

        // Disabling the checkbox and making it unclickable leaves the row's click listener as the
        // only way to change the selection.
        vh.checkBtn.setEnabled(false);
        vh.checkBtn.setClickable(false);
        vh.checkBtn.setChecked(checkedItems.contains(item));

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membership is decided by ChecklistBean.equals through contains and remove: a
                // first tap on a row adds its bean, and a second tap removes it again.
                if (checkedItems.contains(item)) {
                    checkedItems.remove(item);
                } else {
                    checkedItems.add(item);
                }
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onSelectionChanged(position, checkedItems);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.checkBtn)
        CheckBox checkBtn;
        @Bind(R.id.checkContent)
        TextView checkContent;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnCheckedListener {
        void onSelectionChanged(int position, List<ChecklistBean> checkedItems);
    }
}
