/*
 * Lets a driver report a delivery issue. It loads the orders at the package's address into one
 * spinner, maps a chosen reason to a failure code, and blocks the slide control until there is a
 * photo, a remark and an order. A photo goes from the camera into tempPhotoPath, through
 * asynchronous compression into photoPath, and is renamed after the order once the status update
 * succeeds. Completing the slide calls submitDelivery; its success leads to prepareRemarkUpload
 * and then uploadRemarkPhoto, which sends the multiDeliveryPk returned by the status update. A
 * successful upload posts ItemCount events on EventBus and closes the screen, and a failed one
 * offers a retry dialog.
 */
package galmevio.com.driverproduction;

import android.Manifest;
import android.app.Activity;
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
import android.support.v4.app.ActivityCompat;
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
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeliveryIssueActivity extends RxAppCompatActivity {

    /**
     * Every capture is aimed at this one path, which onActivityResult then hands to compressPhoto
     * as the source image.
     */
    private String tempPhotoPath = Environment.getExternalStorageDirectory().getPath() + "/Carrierline/temp.jpg";

    EditText remarkInput;

    Context context = this;

    String username;
    /**
     * Set to 4020, 4030 or 4040 by the reason spinner's listener and sent as-is by submitDelivery;
     * it stays null until that listener has run.
     */
    String failureCode;

    String companyName;

    String deliveryType;

    /**
     * Written by the order spinner's listener, wrapped in quotes by submitDelivery, and read again
     * from the spinner in prepareRemarkUpload before the photo is named.
     */
    String selectedOrder;

    Spinner orderSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_issue);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        permissionList = new ArrayList<>();

        // An empty VmPolicy replaces the VM policy in force, so no VM-level StrictMode checks,
        // such as file URI exposure, apply to this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        ImageButton btnBack = (ImageButton) findViewById(R.id.ibGoBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The touch listener runs before click handling and returns true, so the screen closes on
        // the first touch event and the click listener above is not reached for this button.
        btnBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                return true;
            }
        });

        LinearLayout exitLayout = (LinearLayout) findViewById(R.id.exitLayout);
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        username = prefs.getString("username", "");

        // Without extras the screen uses the placeholder company "noCompany" and the capitalised
        // type "Delivery".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            companyName = extras.getString("companyName", "");
            deliveryType = extras.getString("type", "");
        } else {
            companyName = "noCompany";
            deliveryType = "Delivery";
        }

        // The launching intent must carry a serialized OrderMessage under "orderMessage"; its
        // phone number and address fields are read straight away.
        orderMessage = (OrderMessage) getIntent().getSerializableExtra("orderMessage");
        phoneNum=orderMessage.getPhoneNum();

        hasPhoto = false;
        // Only the exact lower-case string "delivery" recolours the header, so the "Delivery"
        // fallback keeps the layout's own background.
        if (deliveryType.equals("delivery")) {
            findViewById(R.id.relativeLayout).setBackgroundColor(Color.parseColor("#3A46A1"));
        }
        remarkInput = (EditText) findViewById(R.id.etRemarks);

        // Runs the permission chain at once, so when both permissions are already granted the
        // camera opens as soon as the screen is created; tapping the preview runs the chain again
        // for another photo.
        checkStoragePermission();
        photoPreview = (ImageView) findViewById(R.id.imageView2);
        photoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStoragePermission();
            }
        });
        orderSpinner = (Spinner) findViewById(R.id.spinnerOrder);
        orderSpinner.setSelection(0,true);
        final ArrayList<String> items = new ArrayList<String>();
        // 获取包裹信息
        String address1=orderMessage.getAddress1();
        String address2=orderMessage.getAddress2();
        String address3=orderMessage.getAddress3();
        // A null third address line is sent as an empty string; the other fields are passed
        // through as they are.
        if(address3==null){address3="";}
        String postalcode=orderMessage.getPostalcode();
        String company=orderMessage.getCompany();
        String mid=orderMessage.getMid();

        try {
            // bindToLifecycle ties the subscription to this activity's lifecycle, so the callbacks
            // stop once it is torn down. Orders are looked up by the package's address lines,
            // postal code, company and mid, plus the stored username.
            ApiRequests.getDeliveryOrdersOfCompany(address1,address2,address3,postalcode,company,mid,username)
                    .asObservable()
                    .compose(this.<String>bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String response) {

                            if (response != null && !response.isEmpty()) {
                                // The response is a comma separated list; the last entry is skipped
                                String delimiter = ",";
                                // Example: "A12,B34," split with limit -1 gives "A12", "B34" and
                                // "", and the loop keeps A12 and B34. A reply with no comma gives
                                // one part and an empty list, so the spinner has nothing to
                                // select.
                                String[] parts= response.split(delimiter,-1);
                                int partCount=parts.length;
                                for(int i=0;i<partCount-1;i++){
                                    items.add(parts[i]);
                                }
                                //创建包含所有数据的适配器
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        DeliveryIssueActivity.this, android.R.layout.simple_spinner_item,items);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                orderSpinner.setAdapter(adapter);

                                orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                                    //选中触发事件
                                    @Override
                                    public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2,long arg3){
                                        ((TextView)arg1).setTextColor(Color.BLACK);
                                        // Keeps the chosen order text for submitDelivery.
                                        selectedOrder=orderSpinner.getSelectedItem().toString();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0 ){
                                        // With no selection reported, the first order in the list
                                        // is used, or an empty string when the list is empty.
                                        if (items.size()>0){
                                            selectedOrder= items.get(0);
                                        }
                                        else{
                                            selectedOrder= "";
                                        }
                                    }
                                });
                            } else {
                                // After an empty reply the order spinner gets no adapter, so
                                // getSelectedItem stays null and the slide stays blocked.
                                Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            // A failed lookup only shows the error message; it is not retried, and
                            // the slide stays blocked.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building the request are only logged.
            e.printStackTrace();
        }


        final Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setSelection(0,true);
        final ArrayList<String> list = new ArrayList<String>();
        // These labels are matched by exact text in the listener below, so each label here must
        // match one of the comparisons there.
        list.add("Customer not around");
        list.add("Customer reject");
        list.add("Delivery without signature");
        //创建包含所有数据的适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.getSelectedView();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            //选中触发事件
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2,long arg3){
                ((TextView)arg1).setTextColor(Color.BLACK);
                String reason=spinner.getSelectedItem().toString();
                // Example: choosing "Customer reject" skips the first comparison, matches the
                // second and sets failureCode to "4030".
                if(reason.equals("Customer not around")){
                    failureCode="4020";
                }
                if(reason.equals("Customer reject")){
                    failureCode="4030";
                }
                if(reason.equals("Delivery without signature")){
                    failureCode="4040";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0 ){
                // With nothing selected the code falls back to 4020, the same code as the first
                // reason.
                failureCode="4020";
            }
        });

        SlideSignatureView mSlideView = (SlideSignatureView) findViewById(R.id.slideView);
        mSlideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a photo, with a remark under 5 characters, or with no order to choose
                // (the order list failed or was empty), the touch is consumed, so the slide does
                // not move.
                if(!hasPhoto){
                    Toast.makeText(context, "you have not taken pictures yet",Toast.LENGTH_SHORT).show();
                    return true;
                }else {
                    // The remark is counted without trimming: "abcd" is rejected, while "abcde" or
                    // five spaces pass.
                    if (remarkInput.getText().toString().length() < 5) {
                        remarkInput.setError("Pleaser provide remark details!");
                        return true;
                    }
                }
                if (orderSpinner.getSelectedItem() == null) {
                    Toast.makeText(context, "Please select orders!", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        // Fires only when a slide finishes, which the touch checks above allow only with a photo,
        // a remark of at least five characters and a selected order.
        mSlideView.setOnSlideListener(new SlideSignatureView.OnSlideListener() {
            @Override
            public void onSlideComplete() {
                submitDelivery();
            }
        });
    }


    private ImageView photoPreview;//preview of the taken photo
    private List<String> permissionList;//The permissions to request
    /**
     * Request codes for the storage and camera requests; onRequestPermissionsResult also handles a
     * literal 3 for the SMS permission.
     */
    private final static int FILLE_PERMISSION_REQUEST_CODE = 1, CAMERA_PERMISSION_REQUEST_CODE = 2;//1, 2, 3处理authority REQUEST码
    /**
     * Starts the chain storage check, then camera check, then camera. On Android 6.0 and later a
     * permission not yet granted is requested, and the chain resumes in
     * onRequestPermissionsResult. On earlier versions the camera opens directly.
     */
    private void checkStoragePermission() {
        //Android6.0 later, you need to dynamically obtain permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, FILLE_PERMISSION_REQUEST_CODE);

            } else {
                checkCameraPermission();
            }
        } else {
            openCamera();
        }
    }
    /**
     * Authority processing
     */
    private void requestPermission(String permission, int requestCode) {
        // The shared list is cleared first, so each request asks for exactly one permission.
        permissionList.clear();
        permissionList.add(permission);
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }
    /**
     * Permission processing callback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted code moves the chain one step on: storage leads to the camera check, and
        // camera opens the camera. A denial only shows a toast, and the chain stops until the
        // preview is tapped again.
        if (requestCode == FILLE_PERMISSION_REQUEST_CODE) {
            // A cancelled request can deliver an empty array, which counts as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission();

            } else {
                Toast.makeText(this, "To give access to storage permissions, do not turn on will not work properly", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();

            } else {
                Toast.makeText(this, "To give access to camera permissions, do not turn on will not work properly", Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode==3){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Sends the pending-order SMS to the package's phone number and records that the
                // permission was granted.
                sendSmsToCs(phoneNum,"");
                smsPermissionGranted =true;
            } else {
                Toast.makeText(this, "Did not send SMS permissions, can not send text messages normally", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void checkCameraPermission() {
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            openCamera();
        }
    }


    private String multiDeliveryPk;

    private String phoneNum;
    boolean hasPhoto;
    boolean smsPermissionGranted=false;
    private String photoPath;

    private OrderMessage orderMessage;

    /**
     * Builds a capture intent that writes the image to tempPhotoPath and waits for the result
     * under request code 1888.
     */
    private void openCamera() {
        File file = new File(tempPhotoPath);
        // Creates the Carrierline folder when absent, so the target file's directory exists before
        // the camera writes to it.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        Uri fileUri;//创建图片的地址uri
        // Android N and later need a content URI from the FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "galmevio.com.driverproduction.provider", file);
        }
        else {
            fileUri = Uri.fromFile(file);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants read access on the content URI to whichever activity handles the intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The camera saves the photo to fileUri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 1888);
    }

    /**
     * Submits the delivery issue with the selected failure code and remark
     */
    private void submitDelivery() {
        // The order number goes out wrapped in single quotes: "A12" is sent as "'A12'".
        String orderNo = "'" + selectedOrder + "'";

        String remark = remarkInput.getText().toString();
        try {
            // Sends username, failure code, quoted order and raw remark; only a reply containing
            // "success" goes on to the photo upload.
            ApiRequests.updateDeliveryStatus(username, failureCode, orderNo, remark)
                    .asObservable()
                    .compose(this.<String>bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("updateDelivery-----> ",response);
                            if (response != null && !response.isEmpty()) {
                                if (response.contains("success")) {
                                    // 取multiDeliveryPk 值
                                    try {
                                        // Example: {"multiDeliveryPk": 57} gives "57", and a value
                                        // of 0 or below gives "". A reply that is not JSON, or
                                        // lacks the key, makes the parse throw, and the catch also
                                        // sets "".
                                        JSONObject jsonObject = new JSONObject(response);
                                        if(String.valueOf(jsonObject.getInt("multiDeliveryPk"))==null){
                                            multiDeliveryPk="";
                                        }
                                        else{
                                            if(jsonObject.getInt("multiDeliveryPk")>0){
                                                multiDeliveryPk=String.valueOf(jsonObject.getInt("multiDeliveryPk"));
                                            }
                                            else{
                                                multiDeliveryPk="";
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        multiDeliveryPk="";
                                    }
                                    // By this point multiDeliveryPk has been set on every path
                                    // above, and uploadRemarkPhoto sends it with the image.
                                    prepareRemarkUpload();
                                } else {
                                    Toast.makeText(context, "Failed to submit.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "Response is null", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open the camera to receive images返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a completed capture under this screen's request code is handled; a cancelled
        // capture leaves hasPhoto and the preview as they were.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {

            boolean errorSaveImage=false;
            File file = new File(tempPhotoPath);

            // If the camera left no file at the path, an empty one is created and compressed; only
            // a failed create skips compression.
            if(!file.exists()){
                try{
                    file.createNewFile();
                }catch(IOException e){
                    e.printStackTrace();
                    Toast.makeText(getApplication(),"Image saved failed!",Toast.LENGTH_LONG).show();
                    errorSaveImage=true;
                }
            }

            if(errorSaveImage==false){
                compressPhoto(file.getAbsolutePath());
            }
        }
    }

    /*
    * Compresses the captured photo and shows it in the preview
    * */

    private void compressPhoto(String takePhotoPath) {
        ImageCompressor imageCompressor = ImageCompressor.getInstance();
        // Each compressed copy is named after the current time in milliseconds, so successive
        // photos get different output names.
        String fileName = String.valueOf(System.currentTimeMillis())+".jpg";

        // Compression runs on the IO scheduler, and the result arrives on the main thread, where
        // the preview and fields are updated.
        imageCompressor.compressImageFallbackAsync(takePhotoPath,fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        onPhotoCompressed((String) result);
                    }

                    public void onPhotoCompressed(String path){
                        Glide.with(context).load(path).into(photoPreview);
                        // hasPhoto becomes true only here, after a successful compression, and
                        // that unlocks the slide; photoPath then points at the compressed file.
                        hasPhoto = true;
                        photoPath = path;
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onPhotoCompressError((Throwable) throwable);
                    }

                    public void onPhotoCompressError(Throwable throwable){
                        // A compression error is only printed, and hasPhoto keeps its previous
                        // value.
                        throwable.printStackTrace();
                    }

                });
    }

    /**
     * Renames the photo after the selected order and uploads it
     */
    private void prepareRemarkUpload(){
        // Reads the current spinner item again; the slide only completes with an item selected.
        selectedOrder=orderSpinner.getSelectedItem().toString();

        // rename image
        String newFileName = selectedOrder+ "deliveryremark.jpg";
        File tmpphoto = new File( photoPath);
        // Example: order A12 gives the path <external storage>/Carrierline/A12deliveryremark.jpg.
        // The upload reads this path, so it depends on the rename having moved the file.
        String newPhotoPath = Environment.getExternalStorageDirectory().getPath() + "/Carrierline/" + newFileName;
        tmpphoto.renameTo(new File(newPhotoPath));


        // With no network the upload is not attempted and no retry dialog appears, although the
        // status update has already been sent.
        if (new AppUtils().isNetworkAvailable(context)) {
            uploadRemarkPhoto(newPhotoPath,"deliveryremark");
        } else {           //当前网络不可用
            Toast.makeText(context, "The network connection is not available", Toast.LENGTH_SHORT).show();
        }
    }


    private void uploadRemarkPhoto(final String imgPath, final String subfolder) {
        //upload file to server
        showLoading();
        // The loading dialog is shown before this request and cancelled in both callbacks.
        ApiRequests.uploadMultiDeliveryImage(imgPath,subfolder,multiDeliveryPk)
                .asObservable()
                .compose(this.<String>bindToLifecycle())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSuccess(String fileUploadResponse) {

                        loadingDialog.cancel();
                        Log.e("上传结果--> ", fileUploadResponse);

                        if (fileUploadResponse != null && !fileUploadResponse.isEmpty()&& !fileUploadResponse.equals("null")) {
                            // Only this exact reply counts as success. Both branches post
                            // ItemCount 2, which makes a registered DeliveryMainActivity finish.
                            // They also post 4 for the "delivery" type or 3 otherwise, then close
                            // this screen.
                            if (fileUploadResponse.equals("File Uploaded Successfully")) {
                                if (deliveryType.equals("delivery")) {
                                    EventBus.getDefault().post(new ItemCount(2));
                                    EventBus.getDefault().post(new ItemCount(4));
                                    finish();
                                }
                                else{
                                    EventBus.getDefault().post(new ItemCount(2));
                                    EventBus.getDefault().post(new ItemCount(3));
                                    finish();
                                }
                            } else {
                                // Any other non-empty reply offers a retry with the same path and
                                // subfolder; an empty or "null" reply only shows a toast.
                                Toast.makeText(context, "Uploaded signature picture failue.",Toast.LENGTH_LONG).show();
                                showRetryDialog(imgPath,subfolder);
                            }
                        } else {
                            Toast.makeText(context, "upload image rsponse is null", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        loadingDialog.cancel();
                        // A failed request also offers the retry dialog.
                        showRetryDialog(imgPath,subfolder);
                    }
                });
    }

    private LoadingDialog loadingDialog;

    private UploadDialog retryDialog;
    private int screenWidth;
    private void showLoading() {
        // Created on first use and reused for every later upload.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }
    // 失败后弹窗
    private void showRetryDialog(final String path, final String subfolder){
        // The dialog is built once, but its listener is replaced on every call, so Confirm retries
        // the latest path and subfolder.
        if(retryDialog==null){
            retryDialog = new UploadDialog(this, R.style.CustomAlertDialogBackground,screenWidth);
        }
        retryDialog.setListener(new UploadDialog.UploadListener() {
            @Override
            public void onConfirm() {
                // A retry calls uploadRemarkPhoto again and sends multiDeliveryPk as it stands at
                // that moment.
                uploadRemarkPhoto(path,subfolder);
            }
        });
        retryDialog.show();
    }
    private Bitmap bitmap;

    public void sendSmsToCs(String phoneNumber,String message){
        // The text is built from selectedOrder at send time: order A12 gives "To CS: Order number
        // A12 is pending.".
        String smsBody="To CS: Order number "+selectedOrder+" is pending.";
        try {
            SmsManager smsManager=SmsManager.getDefault();
            // No sent or delivery intents are passed, so the toast below only means
            // sendTextMessage returned without throwing; any exception is just printed.
            smsManager.sendTextMessage(phoneNumber, null, smsBody, null, null);
            Toast.makeText(getApplicationContext(), "Message Sent", Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the references are dropped, so neither dialog outlives the window.
        if (retryDialog != null) { retryDialog.dismiss(); retryDialog = null; }
        if (loadingDialog != null) { loadingDialog.dismiss(); loadingDialog = null; }
        // Recycles the bitmap field when one is held, then drops the reference.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }



}
