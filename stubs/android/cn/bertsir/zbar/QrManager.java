// Plain stand-in for the outside zbar camera barcode scanner SDK, written from the app's callers
// only.
package cn.bertsir.zbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Instead of the camera, a dialog with a text field takes the code, typed by hand or by a
 * keyboard-wedge scanner; OK hands it to the callback.
 */
public class QrManager {

    private static final QrManager instance = new QrManager();

    private QrConfig config;

    public static QrManager getInstance() {
        return instance;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public void startScan(Activity activity, final OnScanResultCallback callback) {
        final EditText codeInput = new EditText(activity);
        codeInput.setSingleLine(true);

        new AlertDialog.Builder(activity)
                .setTitle(config.titleText)
                .setMessage(config.desText)
                .setView(codeInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onScanSuccess(codeInput.getText().toString());
                    }
                })
                .show();
    }

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }
}
