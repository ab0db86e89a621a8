/*
 * Action menu with three rows, for calling, taking a photo and confirming an order, each forwarded
 * to a CustomDialogListener. It is 80 percent of the given width, wraps its height, and closes on
 * an outside tap without calling the listener.
 */
package galmevio.com.driverproduction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import galmevio.com.driverproduction.R;

public class CustomDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int width;

    /**
     * The rows are RelativeLayouts, made clickable by giving each this dialog as its click
     * listener in onCreate.
     */
    private RelativeLayout callPhoneItem;
    private RelativeLayout takePhotoItem;
    private RelativeLayout confirmOrderItem;

    private CustomDialogListener listener;

    public CustomDialog(Context context, int themeResId, int width){
        super(context, themeResId);

        this.context = context;
        this.width = width;
    }

    public void setListener(CustomDialogListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 80 percent, narrower than the confirm dialogs; 1080 gives 864.
        lp.width = width * 80 / 100;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        callPhoneItem = (RelativeLayout) findViewById(R.id.callPhone);
        takePhotoItem = (RelativeLayout) findViewById(R.id.takePhoto);
        confirmOrderItem = (RelativeLayout) findViewById(R.id.confirmOrder);

        callPhoneItem.setOnClickListener(this);
        takePhotoItem.setOnClickListener(this);
        confirmOrderItem.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Every row closes the menu after its callback, even when no listener is set.
        switch (v.getId()){
            case R.id.callPhone:
                if (listener != null){
                    listener.onCallPhone();
                }

                CustomDialog.this.cancel();
                break;

            case R.id.takePhoto:
                if (listener != null){
                    listener.onTakePhoto();
                }

                CustomDialog.this.cancel();
                break;

            case R.id.confirmOrder:
                if (listener != null){
                    listener.onConfirmOrder();
                }

                CustomDialog.this.cancel();
                break;
        }
    }

    /**
     * Exactly one method runs per row tap, just before the dialog cancels.
     */
    public interface CustomDialogListener{
        public void onCallPhone();

        public void onTakePhoto();

        public void onConfirmOrder();
    }
}
