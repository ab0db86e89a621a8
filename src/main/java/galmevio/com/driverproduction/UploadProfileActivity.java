/*
 * Activity that opens an image picker on creation, shows the chosen photo, compresses it off the
 * main thread and uploads it as the user's logo. The picker result drives the flow: a cancelled
 * pick or unreadable photo closes the activity, while a readable path goes to Glide for display
 * and to the compressor, whose result is uploaded only when the network check passes. A failed
 * upload or a non-empty response other than the success text opens a reused retry dialog that
 * uploads again, and a loading dialog covers each upload. onResume sends the user to login and
 * closes this screen when no username is saved.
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
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.dialog.LoadingDialog;
import galmevio.com.driverproduction.dialog.UploadDialog;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import rx.schedulers.Schedulers;

public class UploadProfileActivity extends RxAppCompatActivity {
    @Bind(R.id.uploadImage) ImageView imageView;
    String username;
    SharedPreferences preferences;
    /**
     * Set at construction, so it always refers to this activity; toasts and the login check use
     * it.
     */
    Context context = this;

    private UploadDialog retryDialog;
    private LoadingDialog loadingDialog;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Binding must happen before anything touches imageView.
        ButterKnife.bind(this);

        Toast.makeText(this, "Please select your photo.",Toast.LENGTH_SHORT).show();
        preferences= PreferenceManager.getDefaultSharedPreferences(this);
        //获取当前用户用户名
        username = preferences.getString("username","");
        //To open up a gallery browser
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // onActivityResult does not check request code 4000 and reacts to any result.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 4000);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width is later passed to UploadDialog when the retry dialog is built.
        screenWidth = dm.widthPixels;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled pick, closes the activity.
        if (resultCode == RESULT_OK) {
            //the image URI
            Uri selectedImage = data.getData();
            String imgPath = getPathFromUri(selectedImage);
            if (imgPath == null) {
                onPhotoUnreadable();
                return;
            }
            Log.e("图片path---> ", imgPath);
            Glide.with(this)
                    .load(imgPath)
                    .centerCrop()
                    .crossFade()
                    .into(imageView);
            // Display and compression both start from the original path; the upload uses the
            // compressed file.
            compressAndUpload(imgPath);

        } else {
            finish();
        }
    }

    //get the real path
    public String getPathFromUri(Uri uri) {
        String path;

        // content URIs are resolved through the media store DATA column (null when the resolver
        // has no row for it); any other scheme uses the URI path directly.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor
                    = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            path = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first row is read, and a null DATA value also ends up as a null
                    // path.
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        } else {
            path = uri.getPath();
        }
        return path;
    }

    //logo图片压缩并上传
    private void compressAndUpload(String path) {
        // The name is the username with "logo.jpg" appended, e.g. driver1 gives driver1logo.jpg,
        // and an empty username gives just logo.jpg.
        String fileName = username + "logo.jpg";
        final Long start = System.currentTimeMillis();
        // Compression runs on the IO scheduler and both callbacks run on the main thread, so they
        // can show toasts and dialogs; the raw Action1 types require the casts to String and
        // Throwable.
        ImageCompressor.getInstance().compressImageAsync(path,
                fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onCompressed((String) o);
                    }

                    public void onCompressed(String outfile) {
                        Log.e("压缩后的path---> ", outfile);
                        // Elapsed time is whole seconds, truncated, e.g. 2900 ms logs 2s.
                        Log.e("压缩耗时---> ", String.valueOf((int) ((System.currentTimeMillis() - start) / 1000)) + "s");

                        // Without a network only a toast appears, and the activity stays open with
                        // nothing queued for later.
                        if (new AppUtils().isNetworkAvailable(UploadProfileActivity.this)) {
                            uploadLogo(outfile, "logo");
                        } else {
                            Toast.makeText(context, "The network connection is not available", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A compression error is handled like an unreadable pick: a toast and the
                        // activity closes.
                        onPhotoUnreadable();
                    }

                });
    }

    //upload image to site
    private void uploadLogo(final String path, final String subfolder) {
        // The loading dialog must exist before the request, since onSuccess cancels it without a
        // null check.
        showLoadingDialog();
        ApiRequests.uploadImage(path, subfolder)
                .asObservable()
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("上传结果--> ", response);
                        loadingDialog.cancel();
                        // An empty body or the literal text "null" only shows a toast; the loading
                        // dialog is already cancelled and no retry is offered.
                        if (response != null && !response.isEmpty() && !response.equals("null")) {
                            // Success needs an exact match with this text; any other body counts
                            // as a failure and offers a retry.
                            if (response.equals("File Uploaded Successfully")) {
                                Toast.makeText(context, "Your logo was updated successfully.", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(context, "Your logo was updated failue.", Toast.LENGTH_LONG).show();

                                showRetryDialog(path, subfolder);
                            }
                        }else {
                            Toast.makeText(UploadProfileActivity.this, "upload image rsponse is null",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        e.printStackTrace();
                        Toast.makeText(context, "Your logo was updated failue.", Toast.LENGTH_LONG).show();
                        // The retry reuses the same compressed file path and subfolder.
                        showRetryDialog(path, subfolder);
                    }
                });
    }

    //选中的图片读不出来时提示并关闭，和取消选择一样
    private void onPhotoUnreadable() {
        Toast.makeText(context, "The photo could not be read.", Toast.LENGTH_LONG).show();
        finish();
    }

    //显示重试弹窗
    private void showRetryDialog(final String path, final String subfolder) {
        if (retryDialog == null) {
            // Reused across retries; the listener is replaced each time so it retries the latest
            // path and subfolder.
            retryDialog = new UploadDialog(this, R.style.CustomAlertDialogBackground, screenWidth);
        }
        retryDialog.setListener(new UploadDialog.UploadListener() {
            @Override
            public void onConfirm() {
                // Each confirm starts a new upload with its own loading dialog and subscription.
                uploadLogo(path, subfolder);
            }
        });
        retryDialog.show();
    }

    //显示加载弹窗
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the picker; an empty saved username
        // redirects to login and closes this screen.
        if (new AppUtils().isLoggedOut(context)) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);

        // The dialog references are only dropped here; dialogs still showing are not dismissed.
        retryDialog = null;
        loadingDialog = null;
    }
}
