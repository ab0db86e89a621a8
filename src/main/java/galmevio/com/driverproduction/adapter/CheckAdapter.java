/*
 * Shows a list of ChecklistBean rows, each with a content text and a checkbox, and keeps the
 * user's selection in a separate list held by the adapter. Ticking the checkbox or tapping
 * anywhere on the row adds or removes that row's bean from the selection. After each change the
 * optional OnCheckedListener gets the row position and that same selection list. Callers read the
 * selection through getCheckedItems, which hands out the live list.
 */
package galmevio.com.driverproduction.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.bean.ChecklistBean;

import java.util.ArrayList;
import java.util.List;

public class CheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChecklistBean> items;
    /**
     * Selected beans in the order they were picked; contains and remove match by
     * ChecklistBean.equals, so membership follows the bean's equality rather than its row
     * position.
     */
    private List<ChecklistBean> checkedItems;
    private OnCheckedListener listener;
    private int checkedCount;
    private int totalCount;

    public CheckAdapter(List<ChecklistBean> items) {
        this.items = items;
        this.checkedItems = new ArrayList<>();
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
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

        final ChecklistBean item = items.get(position);
        vh.checkContent.setText(items.get(position).getContent());

        // detach the old listener so restoring the checked state does not fire it
        vh.checkBtn.setOnCheckedChangeListener(null);
        vh.checkBtn.setTag(position);
        // The checkbox state is rebuilt from checkedItems on every bind, so a recycled row shows
        // its own bean's state rather than the state of the row it last held.
        vh.checkBtn.setChecked(checkedItems.contains(item));
        vh.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedItems.add(item);
                } else {
                    checkedItems.remove(item);
                }
                if (listener != null) {
                    listener.onSelectionChanged(position, checkedItems);
                }
            }
        });

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps toggle membership directly in checkedItems without going through the
                // checkbox, rebind the row so its checkbox shows the change, and report to the
                // listener in the same way as a checkbox change.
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

    /**
     * Returns the adapter's own list, not a copy, so any change the caller makes also alters what
     * later binds show as checked.
     */
    public List<ChecklistBean> getCheckedItems() {
        return this.checkedItems;
    }

    public void setCheckedCount(int checkedCount, int totalCount) {
        this.checkedCount = checkedCount;
        this.totalCount = totalCount;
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
