/*
 * Holds the steps shared by the signature screens, which always run in a fixed order. A non-empty
 * pad opens the confirm dialog. Confirming checks the network, writes the pad to a timestamped
 * JPEG, shows the loading dialog and calls submit. Subclasses chain their requests through
 * uploadSignature. They end either with hideLoading and finish, or with fail, which only closes
 * the loading dialog so that confirm can be pressed again.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.dialog.LoadingDialog;
import galmevio.com.driverproduction.dialog.SignatureConfirmDialog;
import galmevio.com.driverproduction.network.ApiSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;

/**
 * The customer signs for the orders in the "orders" extra ('A','B') of the company in
 * "companyName". Confirming saves the signature as a JPEG in the storage dir and hands its path to
 * submit, which the pickup and delivery screens implement.
 */
public abstract class SignatureActivity extends RxAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.tvCompany) TextView tvCompany;
    @Bind(R.id.tvOrders) TextView tvOrders;
    @Bind(R.id.signaturePad) SignaturePadView signaturePad;
    @Bind(R.id.btnClear) Button btnClear;
    @Bind(R.id.btnConfirm) Button btnConfirm;

    protected Context context = this;
    protected String username;
    /**
     * The raw orders extra; it is shown as is and passed unchanged to the subclasses' status
     * requests.
     */
    protected String orders;
    private SignatureConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;
    /**
     * Read once in onCreate and passed to the confirm dialog's constructor.
     */
    private int screenWidth;

    /** Uploads the signature saved at path and records the orders; finishes on success. */
    abstract void submit(String path);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ButterKnife.bind(this);

        // Taken from the intent, so the caller must pass it; if the extra is missing, username
        // stays null for every request.
        username = getIntent().getStringExtra("username");
        orders = getIntent().getStringExtra("orders");
        tvCompany.setText(getIntent().getStringExtra("companyName"));
        tvOrders.setText(orders);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        btnClear.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                signaturePad.clear();
                break;
            case R.id.btnConfirm:
                if (signaturePad.isEmpty()) {
                    Toast.makeText(context, "Please sign first!", Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog();
                }
                break;
        }
    }

    private void showConfirmDialog() {
        // The dialog and its listener are built once and reused on later confirms; onDestroy drops
        // the reference.
        if (confirmDialog == null) {
            confirmDialog = new SignatureConfirmDialog(this, R.style.CustomAlertDialogBackground, screenWidth);
            confirmDialog.setListener(new SignatureConfirmDialog.SignatureConfirmListener() {
                @Override
                public void onConfirm() {
                    // Checked before saving, so no signature file is written while the device is
                    // offline.
                    if (!new AppUtils().isNetworkAvailable(context)) {
                        Toast.makeText(context, "The network connection is not available", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = saveSignature();
                    // A null path means the write failed and saveSignature has already shown a
                    // toast, so neither the loading dialog nor submit runs.
                    if (path != null) {
                        showLoading();
                        submit(path);
                    }
                }
            });
        }
        confirmDialog.show();
    }

    /** Writes the pad as a JPEG into the storage dir; null when it can't be written. */
    private String saveSignature() {
        File dir = new File(new AppUtils().getStorageDir());
        dir.mkdirs();
        // The millisecond timestamp keeps files from repeated confirms apart, so none overwrites
        // another.
        File file = new File(dir, "sign" + System.currentTimeMillis() + ".jpg");
        // getBitmap draws a new bitmap on each call, so recycling it in the finally block does not
        // affect the pad itself.
        Bitmap bitmap = signaturePad.getBitmap();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only an IOException, raised while opening or closing the stream, reaches the catch
            // below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Signature saved failed!", Toast.LENGTH_LONG).show();
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    void showLoading() {
        // Created lazily and then reused, so showLoading and hideLoading always act on the same
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    void hideLoading() {
        // Guards calls that come before any showLoading, such as from onDestroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** Sends the signature upload; onUploaded runs once the server has stored the file. */
    void uploadSignature(Observable<String> upload, final Runnable onUploaded) {
        // bindToLifecycle unsubscribes when the activity is destroyed, so neither callback runs on
        // a closed screen.
        upload.asObservable()
                .compose(this.<String>bindToLifecycle())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSuccess(String s) {
                        // Only this exact text counts as uploaded. Any other reply, including
                        // null, is reported as an upload failure.
                        if ("File Uploaded Successfully".equals(s)) {
                            onUploaded.run();
                        } else {
                            fail("Failed to upload the signature.");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        fail(e.getMessage());
                    }
                });
    }

    /** Toasts a failure and closes the loading dialog, so the driver can confirm again. */
    void fail(String message) {
        // Leaves the pad and the saved file as they are. Confirming again writes a new file and
        // starts submit over from the beginning.
        hideLoading();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. A logged-out driver is sent to login and this screen closes
        // without submitting.
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open loading dialog before the window goes away; both dialog references
        // are dropped afterwards.
        hideLoading();
        ButterKnife.unbind(this);
        confirmDialog = null;
        loadingDialog = null;
    }
}
