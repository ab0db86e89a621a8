/*
 * Account menu offering change password, upload photo and logout, each routed to a SelectListener.
 * It takes 80 percent of the given width, wraps its height, and closes on an outside tap without
 * calling the listener.
 */
package galmevio.com.driverproduction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import galmevio.com.driverproduction.R;

public class SelectDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int width;

    /**
     * The rows are LinearLayouts, made clickable by giving each this dialog as its click listener
     * in onCreate.
     */
    private LinearLayout changePasswordButton;
    private LinearLayout uploadPhotoButton;
    private LinearLayout logoutButton;

    private SelectListener listener;

    public SelectDialog(Context context, int themeResId, int width){
        super(context, themeResId);

        this.context = context;
        this.width = width;
    }

    public void setListener(SelectListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 80 percent in integer arithmetic; 1080 gives 864.
        lp.width = width * 80 / 100;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        changePasswordButton = (LinearLayout) findViewById(R.id.changePassword);
        uploadPhotoButton = (LinearLayout) findViewById(R.id.uploadPhoto);
        logoutButton = (LinearLayout) findViewById(R.id.logout);

        changePasswordButton.setOnClickListener(this);
        uploadPhotoButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Each row runs its callback if a listener is set and then always closes the menu, so a
        // tap never leaves it open.
        switch (v.getId()){
            case R.id.changePassword:
                if (listener != null){
                    listener.onChangePassword();
                }

                SelectDialog.this.cancel();
                break;

            case R.id.uploadPhoto:
                if (listener != null){
                    listener.onUploadPhoto();
                }

                SelectDialog.this.cancel();
                break;

            case R.id.logout:
                if (listener != null){
                    listener.onLogout();
                }

                SelectDialog.this.cancel();
                break;
        }
    }

    /**
     * One method per row; the dialog has already begun closing when the implementer acts, so any
     * follow-up screen opens over the underlying view.
     */
    public interface SelectListener{
        public void onChangePassword();

        public void onUploadPhoto();

        public void onLogout();
    }
}
