/*
 * Asks the user to confirm a signature. Cancel always closes the dialog without any callback,
 * while determine calls SignatureConfirmListener.onConfirm and closes only when a listener is set.
 * The window is 90 percent of the given width, wraps its height and ignores outside taps.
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

public class SignatureConfirmDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int width;

    private Button cancelButton;
    private Button determineButton;

    private SignatureConfirmListener listener;

    public SignatureConfirmDialog(Context context, int themeResId, int width){
        super(context, themeResId);

        this.context = context;
        this.width = width;
    }

    public void setListener(SignatureConfirmListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_signature);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 90 percent in integer arithmetic; 720 gives 648.
        lp.width = width * 90 / 100;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        determineButton = (Button) findViewById(R.id.btnDetermine);

        cancelButton.setOnClickListener(this);
        determineButton.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel:
                // Cancel needs no listener and reports nothing.
                SignatureConfirmDialog.this.cancel();
                break;

            case R.id.btnDetermine:
                // With no listener set, determine leaves the dialog open.
                if (listener != null){
                    listener.onConfirm();
                    SignatureConfirmDialog.this.cancel();
                }

                break;
        }
    }

    /**
     * Called once per determine press, before the dialog cancels.
     */
    public interface SignatureConfirmListener{
        public void onConfirm();
    }
}
