/*
 * Lets the user tick checklist items and reports which ones were left unticked. The check button
 * runs submit, which splits items into the adapter's checked items and the rest. If every item is
 * ticked, the empty unchecked list goes straight to the ChecklistResultListener; otherwise a
 * ChecklistConfirmDialog lists the unticked items, and only its confirm button passes them on. The
 * unchecked list is one shared instance, refilled on each submit and handed to both the confirm
 * dialog and the listener.
 */
package galmevio.com.driverproduction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.adapter.CheckAdapter;
import galmevio.com.driverproduction.bean.ChecklistBean;

import java.util.ArrayList;
import java.util.List;

public class ChecklistDialog extends Dialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private Button checkButton;
    private CheckAdapter adapter;

    private ChecklistResultListener listener;
    private Context context;
    private List<ChecklistBean> items;
    private List<ChecklistBean> checked;
    /**
     * Created once and refilled by submit, so the confirm dialog's adapter and the result listener
     * hold the same list object.
     */
    private List<ChecklistBean> unchecked = new ArrayList<>();
    private int width;
    private int height;
    private ChecklistConfirmDialog confirmDialog;

    public ChecklistDialog(Context context, int themeResId, List<ChecklistBean> checklist, int width, int height) {
        super(context, themeResId);

        this.context = context;
        this.items = checklist;
        this.width = width;
        this.height = height;
        this.checked = new ArrayList<>();
    }

    public void setListener(ChecklistResultListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checklist);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The window is 90 percent wide and 80 percent high; for 1080 by 1920 it is 972 by 1536.
        lp.width = width * 90 / 100;
        lp.height = height * 80 / 100;
        dialogWindow.setAttributes(lp);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        checkButton = (Button) findViewById(R.id.checkBtn);

        checkButton.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CheckAdapter(items);
        recyclerView.setAdapter(adapter);
        // Keeps the adapter's ticked count in step with the total item count on every change.
        adapter.setListener(new CheckAdapter.OnCheckedListener() {
            @Override
            public void onSelectionChanged(int count, List<ChecklistBean> selectedItems) {
                // The adapter receives both the ticked count and the total so it can show progress
                // against every item.
                adapter.setCheckedCount(count, items.size());
            }
        });

        // An outside tap closes this dialog without reporting any result to the listener.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.checkBtn:
                submit();
                break;
        }
    }

    private void submit(){
        // Get checked items;
        checked.clear();
        // checked is rebuilt from scratch on every submit, so ticks from an earlier submit do not
        // linger.
        checked.addAll(adapter.getCheckedItems());

        // Find out unchecked items;
        unchecked.clear();
        boolean allChecked = true;
        for (ChecklistBean bean : items){
            // Membership relies on ChecklistBean's equals; with five items and three ticked, the
            // other two go into unchecked and allChecked becomes false.
            if (!checked.contains(bean)){
                unchecked.add(bean);
                allChecked = false;
            }
        }

        // If there are unchecked items, ask for confirmation;
        // If no unchecked items, report the result and close;
        if (!allChecked){
            showConfirmDialog();

        }else{
            if (listener != null){
                listener.onSelected(unchecked);
            }
            ChecklistDialog.this.cancel();
        }
    }

    private void showConfirmDialog(){
        // A new confirm dialog is built only when none exists; the dismiss listener below clears
        // the field, so each submit after a close builds a fresh one.
        if (confirmDialog == null){
            confirmDialog = new ChecklistConfirmDialog(context, R.style.dialog, unchecked, width, height);
        }

        confirmDialog.setListener(new ChecklistConfirmDialog.ChecklistConfirmListener() {
            @Override
            public void onConfirm() {
                // Reports the unticked items and closes this dialog; the confirm dialog then
                // cancels itself once this returns.
                listener.onSelected(unchecked);
                ChecklistDialog.this.cancel();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // cancel ends in dismiss, so the field is cleared whichever button closed the
                // confirm dialog.
                confirmDialog = null;
            }
        });

        confirmDialog.show();
    }

    /**
     * Receives the unticked items; an empty list means everything was ticked.
     */
    public interface ChecklistResultListener{
        public void onSelected(List<ChecklistBean> unchecked);
    }
}
