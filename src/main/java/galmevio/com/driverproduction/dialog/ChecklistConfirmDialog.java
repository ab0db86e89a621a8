/*
 * Shows a read-only list of checklist items and asks the user to confirm or go back, reporting the
 * choice through a ChecklistConfirmListener. The list passed to the constructor is bound to a
 * CheckDisabledAdapter in onCreate, which also sizes the window and wires both buttons, so the
 * list and width must be set before the dialog is shown.
 */
package galmevio.com.driverproduction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.adapter.CheckDisabledAdapter;
import galmevio.com.driverproduction.bean.ChecklistBean;

import java.util.ArrayList;
import java.util.List;

public class ChecklistConfirmDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int width;
    private int height;

    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button confirmButton;

    private ChecklistConfirmListener listener;
    private List<ChecklistBean> items;
    private List<ChecklistBean> selected;

    private CheckDisabledAdapter adapter;

    /**
     * items is stored by reference, so the adapter built in onCreate gets whatever that list
     * object holds at that moment.
     */
    public ChecklistConfirmDialog(Context context, int themeResId, List<ChecklistBean> items, int width, int height){
        super(context, themeResId);

        this.context = context;
        this.items = items;
        this.width = width;
        this.height = height;

        selected = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checklist_confirm);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Width is multiplied before dividing, so integer division drops only the remainder; 1080
        // gives 972. Height wraps the layout.
        lp.width = width * 90 / 100;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton = (Button) findViewById(R.id.btnConfirm);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CheckDisabledAdapter(items);
        recyclerView.setAdapter(adapter);

        // An outside tap does not close the dialog, so one of the two buttons must be pressed.
        setCanceledOnTouchOutside(false);
    }

    public void setListener(ChecklistConfirmListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dialog cancels itself; with no listener set, neither button
        // closes the dialog.
        switch (v.getId()){
            case R.id.btnCancel:
                if (listener != null){
                    listener.onCancel();
                    ChecklistConfirmDialog.this.cancel();
                }

                break;

            case R.id.btnConfirm:
                if (listener != null){
                    listener.onConfirm();
                    ChecklistConfirmDialog.this.cancel();
                }

                break;
        }
    }

    /**
     * One method runs per button press, just before the dialog cancels.
     */
    public interface ChecklistConfirmListener{
        public void onConfirm();

        public void onCancel();
    }

}
