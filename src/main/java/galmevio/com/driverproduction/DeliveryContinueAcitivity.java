/*
 * Lets a driver pick an image from the gallery for one order, preview it, and then, after a
 * confirm step, post a continue-delivery status and upload a compressed copy of the image. The
 * picker opens as soon as the screen starts and again on each tap of the preview, and backing out
 * of it closes the screen. Control runs from onActivityResult to showUploadConfirm,
 * updateContinueRecord, compressAndUpload and then uploadFile. The chain relies on two shared
 * fields: imagePath, set by the pick, and multiDeliveryPk, set from the status reply before the
 * upload reads it. A failed upload leaves a retry dialog that calls uploadFile again with the same
 * compressed file.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;
import galmevio.com.driverproduction.dialog.ConfirmDialog;
import galmevio.com.driverproduction.dialog.LoadingDialog;
import galmevio.com.driverproduction.dialog.UploadDialog;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Extends RxAppCompatActivity so each network call below can be tied to this activity's lifecycle
 * through bindToLifecycle.
 */
public class DeliveryContinueAcitivity extends RxAppCompatActivity {
    @Bind(R.id.uploadImage)
    ImageView imageView;
    /**
     * The three dialogs are built lazily on first use and reused after that; onDestroy dismisses
     * them and clears them.
     */
    private LoadingDialog loadingDialog;
    private UploadDialog retryDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Held as a field so the anonymous callbacks below can reach the activity, because inside them
     * this means the callback object.
     */
    private Context context = this;
    /**
     * Taken from the orderNo extra of the launching intent. It is sent with the status call and
     * also used to name the compressed file.
     */
    private String orderNo;

    private String userName;
    /**
     * Set on each pick and read by updateContinueRecord once the user confirms, so it refers to
     * the image that is on screen.
     */
    private String imagePath;
    private SharedPreferences prefs;
    /**
     * Display width in pixels, passed to the constructors of the confirm and retry dialogs.
     */
    private int screenWidth;
    /**
     * Key returned by the status call and sent with every upload attempt; it is an empty string
     * when the reply carries no positive value.
     */
    private String multiDeliveryPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        Toast.makeText(this, "Please select one capture.", Toast.LENGTH_LONG).show();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty string when no username has been saved.
        userName = prefs.getString("username", "");
        // The launching intent must carry extras, because getExtras returns null when there are
        // none.
        orderNo = getIntent().getExtras().getString("orderNo");
        // The picker opens straight away, and its result arrives in onActivityResult.
        pickImage();

        //拿到屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // A tap on the preview opens the picker again, so a pick can be replaced or retried after
        // a no-network toast.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 4000 is not checked on return; onActivityResult acts on the result code
        // alone.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 4000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            imagePath = getPathFromUri(uri);
            // A provider with no row or no file path gives nothing to upload; a tap on the image
            // picks again.
            if (imagePath == null) {
                Toast.makeText(context, "Please select one capture.", Toast.LENGTH_LONG).show();
                return;
            }
            Glide.with(this).load(imagePath).centerCrop().crossFade().into(imageView);
            // The confirm dialog is offered only when a network is present; without one the
            // preview stays and a tap starts over.
            if (new AppUtils().isNetworkAvailable(context)) {
                //弹对话框确定回传
                showUploadConfirm();
            } else {
                Toast.makeText(context, "No network detected!", Toast.LENGTH_LONG).show();
            }

        } else {
            // Any result other than RESULT_OK, such as backing out of the picker, closes the
            // screen because there is nothing to upload.
            finish();
        }
    }

    /**
     * Resolves a picked image to a file path: content URIs are looked up through the MediaStore
     * DATA column, and any other scheme uses the URI path as it stands. Null when the provider has
     * no row or no path for it.
     */
    private String getPathFromUri(Uri uri) {
        String imagePath = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = this.getContentResolver().query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DATA
            }, null, null, null);
            // The query can return null. When it returns a cursor, the cursor is closed whether or
            // not it had a row.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 0 is DATA, the only column requested.
                    imagePath = cursor.getString(0);
                }
                cursor.close();
            }
        } else {
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * Posts the continue status for orderNo and, on a success reply, starts compression and
     * upload. This is the only path into the first upload, so multiDeliveryPk is set before
     * uploadFile reads it.
     */
    private void updateContinueRecord() {
        try {
            ApiRequests.continueDelivery(userName, orderNo)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String s) {
                            Log.e("updateContinue-----> ", s);
                            if (s == null || s.isEmpty()) {
                                Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Any reply that contains the substring success counts as success; any
                            // other non-empty reply shows a failure toast and stops the chain.
                            if (s.contains("success")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // Example: a reply carrying multiDeliveryPk 42 stores "42",
                                    // while 0 or a negative value stores an empty string. A reply
                                    // that is not JSON, or that lacks the key, throws into the
                                    // catch below, which also stores an empty string. The upload
                                    // goes ahead with that fallback.
                                    if (String.valueOf(jsonObject.getInt("multiDeliveryPk")) != null && jsonObject.getInt("multiDeliveryPk") > 0) {
                                        multiDeliveryPk = String.valueOf(jsonObject.getInt("multiDeliveryPk"));
                                    } else {
                                        multiDeliveryPk = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    multiDeliveryPk = "";
                                }
                                confirmDialog.dismiss();
                                // For orderNo A100 this gives A100continue.jpg, and the file goes
                                // to the continue subfolder.
                                String fileName = orderNo + "continue.jpg";
                                //压缩上传
                                compressAndUpload(imagePath, fileName, "continue");
                            } else {
                                Toast.makeText(context, "Failed to update your capture.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            error.printStackTrace();
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The loading dialog opens before compression starts; a compress error or no network closes it
     * here, and uploadFile closes it once the upload answers or fails.
     */
    private void compressAndUpload(String imagePath, String fileName, String subfolder) {
        showLoadingDialog();

        ImageCompressor.getInstance().compressImageAsync(imagePath, fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        String compressedPath = (String) o;
                        // The network is checked again because time may have passed since the
                        // confirm step.
                        if (new AppUtils().isNetworkAvailable(context)) {
                            uploadFile(compressedPath, subfolder);
                        } else {
                            // Compression is not bound to the screen, which may be gone by now.
                            if (loadingDialog != null) loadingDialog.cancel();
                            Toast.makeText(context, "The network connection is not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // Error path: closes the loading dialog and shows the message. No retry is
                        // offered when compression itself fails.
                        Throwable throwable = (Throwable) o;
                        throwable.printStackTrace();
                        if (loadingDialog != null) loadingDialog.cancel();
                        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Uploads the compressed file into subfolder with the multiDeliveryPk saved from the status
     * change. Success counts only when the reply is exactly "File Uploaded Successfully"; any
     * other non-empty reply offers a retry.
     */
    private void uploadFile(final String path, final String subfolder) {
        // Called after compression and again from the retry dialog, each time with the same
        // compressed path and the stored multiDeliveryPk.
        ApiRequests.uploadMultiDeliveryImage(path, subfolder, multiDeliveryPk)
                .asObservable()
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e("上传结果--> ", s);
                        // Closed before the reply is judged, so every outcome (success, retry or
                        // empty reply) ends with the loading dialog gone.
                        loadingDialog.cancel();
                        // Null, an empty reply, or the literal text null counts as no answer: only
                        // a toast is shown, with no retry and no finish.
                        if (s != null && !s.isEmpty() && !s.equals("null")) {
                            if (s.equals("File Uploaded Successfully")) {
                                Toast.makeText(context, "Your capture was submitted successfully.", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                showRetryDialog(path, subfolder);
                            }
                        } else {
                            Toast.makeText(context, "upload image rsponse is null", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        loadingDialog.cancel();
                        // A transport failure also offers a retry of the same file.
                        showRetryDialog(path, subfolder);
                    }
                });
    }

    /**
     * The dialog is created once and reused, and its listener is replaced on each call, so a retry
     * always uses the latest path and subfolder.
     */
    private void showRetryDialog(final String path, final String subfolder) {
        if (retryDialog == null) {
            retryDialog = new UploadDialog(this, R.style.CustomAlertDialogBackground, screenWidth);
        }
        retryDialog.setListener(new UploadDialog.UploadListener() {
            @Override
            public void onConfirm() {
                uploadFile(path, subfolder);
            }
        });
        retryDialog.show();
    }

    private void showLoadingDialog() {
        // Built once, then shown again on each later upload.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 显示回传确认对话框
     */
    private void showUploadConfirm() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, R.style.CustomAlertDialogBackground, screenWidth);
        }
        // The listener is set on every call. Confirming posts the status and starts the upload;
        // cancelling closes the screen without sending anything.
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                updateContinueRecord();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //退出程序后返回登录页面
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears imageView so the destroyed layout is no longer referenced.
        ButterKnife.unbind(this);
        // The dialogs are dismissed, so none outlives the window, and their references cleared so
        // the lazy getters would build new ones rather than reuse dialogs tied to a destroyed window.
        if (loadingDialog != null) loadingDialog.dismiss();
        if (retryDialog != null) retryDialog.dismiss();
        if (confirmDialog != null) confirmDialog.dismiss();
        loadingDialog = null;
        retryDialog = null;
        confirmDialog = null;
    }


}
