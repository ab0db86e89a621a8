/*
 * Asks how an order should be confirmed, by manual entry or by scanning, and passes the choice to
 * a ConfirmOrderListener. The window takes 90 percent of the given width, wraps its height and
 * ignores outside taps, so one of the two buttons must be pressed.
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

public class ConfirmOrderDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int width;

    private Button manualButton;
    private Button scanButton;

    private ConfirmOrderListener listener;

    public ConfirmOrderDialog(Context context, int themeResId, int width){
        super(context, themeResId);

        this.context = context;
        this.width = width;
    }

    public void setListener(ConfirmOrderListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_order);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 90 percent in integer arithmetic; 1080 gives 972.
        lp.width = width * 90 / 100;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        manualButton = (Button) findViewById(R.id.manualConfirm);
        scanButton = (Button) findViewById(R.id.scanConfirm);

        manualButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes only after the listener has run, and only when one is set; otherwise
        // presses leave it open.
        switch (v.getId()){
            case R.id.manualConfirm:
                if (listener != null){
                    listener.onManualConfirm();
                    ConfirmOrderDialog.this.cancel();
                }

                break;

            case R.id.scanConfirm:
                if (listener != null){
                    listener.onScanConfirm();
                    ConfirmOrderDialog.this.cancel();
                }

                break;
        }
    }

    /**
     * One callback per button; the dialog takes no action itself and leaves the follow-up to the
     * implementer.
     */
    public interface ConfirmOrderListener{
        public void onManualConfirm();

        public void onScanConfirm();
    }
}
