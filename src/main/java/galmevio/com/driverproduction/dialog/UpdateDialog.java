/*
 * Shows an update's release note from an AppBean and lets the user accept or dismiss it. The note
 * is read once in onCreate, with a fixed message when it is missing. Confirm notifies an
 * UpdateListener if one is set and closes in every case; cancel and outside taps close without
 * notifying.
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
import android.widget.TextView;

import com.pgyersdk.javabean.AppBean;

import galmevio.com.driverproduction.R;

public class UpdateDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int width;
    /**
     * Read in onCreate, so it must be non-null by the time the dialog is shown.
     */
    private AppBean appBean;

    private TextView messageText;
    private Button cancelButton;
    private Button confirmButton;

    private UpdateListener listener;

    public UpdateDialog(Context context, int themeResId, int width, AppBean appBean){
        super(context, themeResId);

        this.context = context;
        this.width = width;
        this.appBean = appBean;
    }

    public void setListener(UpdateListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 90 percent in integer arithmetic; 1080 gives 972.
        lp.width = width * 90 / 100;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        messageText = (TextView) findViewById(R.id.updateMessage);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton = (Button) findViewById(R.id.btnConfirm);

        // A null or empty note falls back to the fixed text; the null check comes first, so
        // isEmpty is never called on null.
        if (appBean.getReleaseNote() != null && !appBean.getReleaseNote().isEmpty()){
            messageText.setText(appBean.getReleaseNote());

        }else{
            messageText.setText("No updates yet");
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // An outside tap closes the dialog like the cancel button, without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel:
                UpdateDialog.this.cancel();

                break;

            case R.id.btnConfirm:
                if (listener != null){
                    listener.onConfirm();
                }

                // Unlike the confirm-style dialogs, this closes even when no listener is set.
                UpdateDialog.this.cancel();

                break;
        }
    }

    public interface UpdateListener{
        public void onConfirm();
    }
}
