/*
 * Asks the user to confirm an upload. Cancel always closes the dialog, while confirm calls
 * UploadListener.onConfirm and closes only when a listener is set. The window is 85 percent of the
 * given width, wraps its height and ignores outside taps.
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

public class UploadDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int width;
    private UploadListener listener;

    private Button cancelButton;
    private Button confirmButton;

    public UploadDialog(Context context, int themeResId, int width){
        super(context, themeResId);

        this.context = context;
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 85 percent in integer arithmetic; 1080 gives 918.
        lp.width = width * 85 / 100;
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
        switch (v.getId()){
            case R.id.btnCancel:
                // Cancel closes without any callback.
                UploadDialog.this.cancel();

                break;

            case R.id.btnConfirm:
                // With no listener set, confirm leaves the dialog open.
                if (listener != null){
                    listener.onConfirm();
                    UploadDialog.this.cancel();
                }

                break;
        }
    }

    /**
     * Can be called before or after show, since onClick reads the field at press time.
     */
    public void setListener(UploadListener listener){
        this.listener = listener;
    }

    public interface UploadListener{
        public void onConfirm();
    }
}
