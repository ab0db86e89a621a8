/*
 * Lets a driver report a pickup that could not be collected: take a photo, pick a reason and an
 * order number, write a remark, then slide to submit. On start it chains the storage permission
 * request, then the camera request, then the camera itself, and it fetches the company's order
 * numbers into a spinner. A captured photo is compressed off the main thread, shown, and its path
 * kept. Only after that, and with a remark of at least five characters, can the slide move.
 * Completing the slide renames the photo after the order and uploads it. Only a success reply
 * leads to the status update, which then posts ItemCount events and closes the screen.
 */
package galmevio.com.driverproduction;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;
import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.dialog.LoadingDialog;
import galmevio.com.driverproduction.dialog.UploadDialog;
import galmevio.com.driverproduction.model.ItemCount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class PickupIssueActivity extends RxAppCompatActivity implements View.OnClickListener, SlideSignatureView.OnSlideListener {

    @Bind(R.id.spinner)
    Spinner spinner;
    @Bind(R.id.spinnerOrder)
    Spinner spinnerNo;
    @Bind(R.id.etRemarks)
    EditText etRemarks;
    @Bind(R.id.slideView)
    SlideSignatureView slideView;
    @Bind(R.id.imageView2)
    ImageView imageView;
    @Bind(R.id.exitLayout)
    LinearLayout exitLayout;
    @Bind(R.id.ibGoBack)
    ImageButton ibGoBack;
    /**
     * remarks is filled by the slide touch check and sent by submitPickup. reasonCode comes from
     * the reason spinner. orderNo comes from the order spinner and is read again when the slide
     * completes.
     */
    private String orderType, remarks, username, reasonCode, orderNo;
    private String phoneNum, company;
    private ArrayAdapter<String> orderAdapter;
    private List<String> orderNumbers;
    private Context context = this;
    /**
     * This is the same file openCamera asks the camera app to write, and onActivityResult reads it
     * back from this path.
     */
    private final String tempImagePath = Environment.getExternalStorageDirectory().getPath() + "/Galmevio/temp.jpg";
    private boolean smsPermissionGranted = false;
    private OrderMessage orderMessage;
    private int screenWidth;
    /**
     * This is the path returned by the compressor for the last photo, and onSlideComplete renames
     * that file.
     */
    private String compressedImagePath;
    private UploadDialog confirmDialog;
    private LoadingDialog loadingDialog;
    /**
     * Becomes true only once a compressed photo is displayed; the slide touch listener blocks
     * sliding until then.
     */
    boolean imageTaken = false;
    private Bitmap photoBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_issue);
        ButterKnife.bind(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is kept to size the upload retry dialog.
        screenWidth = metrics.widthPixels;

        // Replaces the process VM policy with a builder that enables no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        ibGoBack.setOnClickListener(this);
        imageView.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        slideView.setOnSlideListener(this);

        // Without a photo, or with a remark under 5 characters, the touch is consumed, so the
        // slide does not move; otherwise it reaches the slide view.
        slideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!imageTaken) {
                    Toast.makeText(PickupIssueActivity.this, "you have not taken pictures yet", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    remarks = etRemarks.getText().toString();
                    if (remarks.length() < 5) {
                        etRemarks.setError("Pleaser provide remark details!");
                        return true;
                    }
                }
                return false;
            }
        });

        orderNumbers = new ArrayList<>();
        // The order adapter is built on orderNumbers, so the list must exist before this call;
        // loadOrderNumbers later fills that same list.
        setupSpinners();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        username = pref.getString("username", "");

        // "type" is compared with "delivery" in submitPickup to choose which ItemCount to post.
        // orderMessage supplies the address and company fields for the order lookup and the phone
        // number for SMS.
        orderType = getIntent().getExtras().getString("type");
        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");
        company = orderMessage.getCompany();
        phoneNum = orderMessage.getPhoneNum();

        // Starts the permission chain that ends with the camera opening, so the photo step begins
        // as soon as the screen appears.
        requestStoragePermission();

        loadOrderNumbers();

    }

    /**
     * Takes the first missing step: ask for storage (code 1) if it is not granted, otherwise go to
     * the camera check. Below API 23 it opens the camera directly, because runtime permissions do
     * not apply there.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);

            } else {
                requestCameraPermission();
            }
        } else {
            openCamera();
        }

    }

    /**
     * Asks for a single permission; the request code decides how onRequestPermissionsResult
     * continues.
     */
    private void requestPermission(String permissionName, int permissionRequestCode) {
        String[] permissions = new String[1];
        permissions[0] = permissionName;
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Code 1 (storage granted) moves on to the camera check, code 2 (camera granted) opens the
        // camera, and code 3 (SMS granted) sends the SMS. Any denial only shows a toast and the
        // chain stops there.
        if (permsRequestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            } else {
                Toast.makeText(this, "To give access to storage permissions, do not turn on will not work properly", Toast.LENGTH_SHORT).show();
            }
        }

        if (permsRequestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "To give access to camera permissions, do not turn on will not work properly", Toast.LENGTH_SHORT).show();
            }
        }

        if (permsRequestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendSmsToCs(phoneNum, "");
                smsPermissionGranted = true;
            } else {
                Toast.makeText(this, "Did not send SMS permissions, can not send text messages normally", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * This is the second link of the chain, reached either directly or from a granted storage
     * result.
     */
    private void requestCameraPermission() {
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PickupIssueActivity.this.requestPermission(android.Manifest.permission.CAMERA, 2);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        // This is the same location as tempImagePath. The parent folder is created first so the
        // camera app can write the file.
        File f = new File(Environment.getExternalStorageDirectory(), "/Galmevio/temp.jpg");

        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        Uri imageUri;

        // From API 24 a file URI handed to another app is rejected, so a content URI from the
        // FileProvider with this authority is used, and the read grant flag is added below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "galmevio.com.driverproduction.provider", f);
        } else {
            imageUri = Uri.fromFile(f);
        }

        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Tells the camera app to write the full image to this URI, so onActivityResult reads the
        // file rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 1888 is matched in onActivityResult.
        startActivityForResult(intent, 1888);
    }

    /**
     * Fills the reason spinner with two fixed labels and binds the order spinner to the shared
     * orderNumbers list.
     */
    private void setupSpinners() {
        spinner.setSelection(0, true);
        List<String> list = new ArrayList<>();
        list.add("Cargo not ready");
        list.add("Merchant not around");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(Color.BLACK);
                String reason = spinner.getSelectedItem().toString();
                // Maps the label to the code sent by submitPickup: "Cargo not ready" gives "2041"
                // and "Merchant not around" gives "2042". The strings must match the list entries
                // exactly, or reasonCode keeps its previous value.
                if (reason.equals("Cargo not ready"))
                    reasonCode = "2041";
                else if (reason.equals("Merchant not around"))
                    reasonCode = "2042";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, it falls back to the first reason's code.
                reasonCode = "2041";
            }
        });

        spinnerNo.setSelection(0, true);
        // The adapter wraps orderNumbers itself, so adding to that list and calling
        // notifyDataSetChanged is enough to update the spinner.
        orderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, orderNumbers);
        orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNo.setAdapter(orderAdapter);
        spinnerNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(Color.BLACK);
                orderNo = spinnerNo.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Uses the first loaded order if there is one, otherwise an empty string.
                if (orderNumbers.size() > 0)
                    orderNo = orderNumbers.get(0);
                else
                    orderNo = "";
            }
        });


    }

    private void loadOrderNumbers() {
        String address1 = orderMessage.getAddress1();
        String address2 = orderMessage.getAddress2();
        String address3 = orderMessage.getAddress3();
        // A missing third address line is sent as an empty string.
        if (address3 == null)
            address3 = "";
        String postalcode = orderMessage.getPostalcode();
        String company = orderMessage.getCompany();
        String mid = orderMessage.getMid();
        String collectiontimeslot = orderMessage.getCollectiontimeslot();

        try {
            // bindToLifecycle ends the subscription when the activity is destroyed, so these
            // callbacks do not run against a finished screen.
            ApiRequests.getPickupOrdersOfCompany(address1, address2, address3, postalcode, company, mid, username, collectiontimeslot)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String response) {
                            if (response != null && !response.isEmpty()) {
                                // The reply is split on commas, with -1 keeping empty pieces, and
                                // the last piece is skipped. "A1,A2," gives "A1", "A2", "", so
                                // only A1 and A2 are added; a reply of just "A1" adds nothing.
                                String[] orderNos = response.split(",", -1);
                                int length = orderNos.length - 1;
                                for (int i = 0; i < length; i++) {
                                    orderNumbers.add(orderNos[i]);
                                }
                                orderAdapter.notifyDataSetChanged();
                                // Selects the first order once the list is filled.
                                spinnerNo.setSelection(0, true);
                            } else {
                                Toast.makeText(PickupIssueActivity.this, "Response is null", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            Toast.makeText(PickupIssueActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            // Only errors thrown while building the request land here; request failures arrive in
            // onFailure.
            e.printStackTrace();
        }
    }

    /**
     * Called by the slide view when a slide finishes, after the touch listener has already
     * required a photo and a remark.
     */
    @Override
    public void onSlideComplete() {
        // compressedImagePath is set after a capture. It is null if no photo has been processed
        // yet.
        File imgFile = new File(compressedImagePath);
        // With no order numbers loaded there is nothing to report against.
        if (spinnerNo.getSelectedItem() == null) {
            Toast.makeText(context, "Please select orders!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read again here so the renamed file and the status update both use the order selected at
        // the moment of sliding.
        orderNo = spinnerNo.getSelectedItem().toString();
        // The file name is derived from the order, for example "A1" becomes "A1pickremark.jpg" in
        // the Galmevio folder.
        String newfileName = orderNo + "pickremark.jpg";
        String imagePath = Environment.getExternalStorageDirectory().getPath() + "/" + "Galmevio" + "/" + newfileName;
        File newfile = new File(imagePath);
        // Moves the compressed photo to the order-based path that is then uploaded.
        imgFile.renameTo(newfile);

        if (new AppUtils().isNetworkAvailable(this)) {
            // The record is submitted only after the image upload succeeds. See uploadPhoto.
            uploadPhoto(imagePath, "pickremark");
        } else
            Toast.makeText(context, "The network connection is not available", Toast.LENGTH_SHORT).show();

    }

    /**
     * A single dialog is created and reused. Each call replaces its listener, so confirming
     * retries the most recent path and subfolder.
     */
    private void showUploadRetryDialog(final String path, final String subfolder) {
        if (confirmDialog == null)
            confirmDialog = new UploadDialog(PickupIssueActivity.this, R.style.CustomAlertDialogBackground, screenWidth);
        confirmDialog.setListener(new UploadDialog.UploadListener() {
            @Override
            public void onConfirm() {
                uploadPhoto(path, subfolder);
            }
        });
        confirmDialog.show();
    }

    /**
     * A single loading dialog is reused, and uploadPhoto cancels it on both outcomes.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(PickupIssueActivity.this);
        loadingDialog.show();
    }

    private void submitPickup() {
        AppUtils appUtils = new AppUtils();
        appUtils.md5(getString(R.string.key));

        // The order number is sent wrapped in single quotes; for example, A1 becomes 'A1'.
        final String quotedOrderNo = "'" + orderNo + "'";

        try {
            // Sends the spinner's reason code and the remark captured by the slide touch check.
            ApiRequests.updateCollectionStatus(username, reasonCode, quotedOrderNo, remarks)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String response) {
                            if (response != null && !response.isEmpty()) {
                                // Only the exact reply "success" counts. Any other reply,
                                // including an empty one, gives the same failure toast and the
                                // screen stays open.
                                if (response.equals("success")) {
                                    if (orderType.equals("delivery")) {
                                        // ItemCount(1) makes PickupMainActivity finish. The second
                                        // event depends on the order type: 3 for "delivery" and 4
                                        // otherwise.
                                        EventBus.getDefault().post(new ItemCount(1));
                                        EventBus.getDefault().post(new ItemCount(3));
                                        finish();
                                    } else {
                                        EventBus.getDefault().post(new ItemCount(1));
                                        EventBus.getDefault().post(new ItemCount(4));
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(context, "Failed to submit.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "Failed to submit.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only the camera request with RESULT_OK is handled, so a cancelled capture leaves the
        // previous photo state unchanged.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            File photoFile = new File(tempImagePath);
            boolean error = false;
            // If no file exists, an empty one is created so the compressor still gets a path. If
            // creating it fails, processing stops with a toast.
            if (!photoFile.exists()) {
                try {
                    photoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplication(), "Image saved failed!", Toast.LENGTH_LONG).show();
                    error = true;
                }
            }

            if (!error) {
                compressImage(photoFile.getAbsolutePath());
            }
        }
    }

    private void compressImage(String originPath) {
        // The output is named after the current time in milliseconds, so each capture gets its own
        // file name.
        String imageName = System.currentTimeMillis() + ".jpg";
        ImageCompressor.getInstance().compressImageFallbackAsync(originPath, imageName)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        showCompressedImage((String) o);
                    }

                    public void showCompressedImage(String path) {
                        // The path is stored before imageTaken is set, so once sliding is allowed
                        // a path is available to onSlideComplete.
                        compressedImagePath = path;
                        Glide.with(context)
                                .load(path)
                                .into(imageView);

                        imageTaken = true;
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        logCompressError((Throwable) o);
                    }

                    public void logCompressError(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(getApplication(), "Image saved failed!", Toast.LENGTH_LONG).show();
                    }
                });

    }

    private void uploadPhoto(final String path, final String subfolder) {
        // The loading dialog is shown for the length of the request, and both callbacks cancel it.
        showLoadingDialog();
        ApiRequests.uploadImage(path, subfolder)
                .asObservable()
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.cancel();
                        Log.e("上传结果--> ", response);
                        // A reply with the text "null" is treated like an empty reply: only a
                        // toast, no retry.
                        if (response != null && !response.isEmpty() && !response.equals("null")) {
                            // Only this exact reply continues to submitPickup. Any other text
                            // shows a toast and offers a retry.
                            if (response.equals("File Uploaded Successfully")) {
                                submitPickup();
                            } else {
                                Toast.makeText(context, "Uploaded signature picture failue.", Toast.LENGTH_LONG).show();
                                showUploadRetryDialog(path, subfolder);
                            }
                        } else {
                            Toast.makeText(PickupIssueActivity.this, "upload image rsponse is null", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                        super.onFailure(throwable);
                        loadingDialog.cancel();
                        // A failed request also offers a retry with the same path and subfolder.
                        showUploadRetryDialog(path, subfolder);
                    }
                });

    }

    public void sendSmsToCs(String phoneNo, String msg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // Sends a fixed text that names the current orderNo. A failure is only logged.
            smsManager.sendTextMessage(phoneNo, null, "To CS: Order number " + orderNo + " is pending.", null, null);
            Toast.makeText(getApplicationContext(), "Message Sent",
                    Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibGoBack:
                finish();
                break;
            case R.id.exitLayout:
                finish();
                break;
            // Tapping the photo restarts the permission chain, which opens the camera again; a new
            // capture replaces compressedImagePath.
            case R.id.imageView2:
                requestStoragePermission();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a logout elsewhere sends the driver to the login screen and
        // closes this one.
        if (new AppUtils().isLoggedOut(context)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the activity is destroyed.
        ButterKnife.unbind(this);
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        // Drops the dialog references so they are not held after destruction.
        if (confirmDialog != null)
            confirmDialog = null;
        if (loadingDialog != null)
            loadingDialog = null;
    }
}
