/*
 * Two-button yes/no dialog that reports the choice through a ConfirmListener and then closes. It
 * takes 90 percent of the given width, wraps its height and ignores outside taps.
 */
package galmevio.com.driverproduction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import galmevio.com.driverproduction.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int width;

    private Button cancelButton;
    private Button confirmButton;

    private ConfirmListener listener;

    public ConfirmDialog(Context context, int themeResId, int width){
        super(context, themeResId);

        this.context = context;
        this.width = width;
    }

    public void setListener(ConfirmListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Integer arithmetic: a width of 720 gives 648.
        lp.width = width * 90 / 100;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton = (Button) findViewById(R.id.btnConfirm);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Each button calls the listener and then cancels; with no listener set, a press does
        // nothing and the dialog stays open.
        switch (v.getId()){
            case R.id.btnCancel:
                if (listener != null){
                    listener.onCancel();
                    ConfirmDialog.this.cancel();
                }

                break;

            case R.id.btnConfirm:
                if (listener != null){
                    listener.onConfirm();
                    ConfirmDialog.this.cancel();
                }

                break;
        }
    }

    /**
     * Must be set through setListener before a button is pressed; only one of the two methods runs
     * per press.
     */
    public interface ConfirmListener{
        public void onConfirm();

        public void onCancel();
    }
}
