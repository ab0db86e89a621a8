/*
 * Runs the driver sign-in screen. It asks for location, camera and storage permissions, validates
 * the typed credentials, and posts them to the login endpoint. If the answer succeeds and the
 * checklist is already done, onLoginSuccess runs at once. Otherwise the checklist configuration is
 * fetched and shown in a ChecklistDialog, and the driver's answers are saved before onLoginSuccess
 * runs. attemptLogin captures username and password, and every later step reuses them. checkResult
 * holds the fetched checklist, which submitChecklist marks in place before sending it back.
 */
package galmevio.com.driverproduction;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.dialog.ChecklistDialog;
import galmevio.com.driverproduction.bean.CheckResult;
import galmevio.com.driverproduction.bean.ChecklistBean;
import galmevio.com.driverproduction.bean.LoginResult;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends RxAppCompatActivity implements View.OnClickListener{

    Context context = this;

    @Bind(R.id.etUserName)
    EditText etUsername;
    @Bind(R.id.etPassword)
    EditText etPassword;
    @Bind(R.id.btnLogin)
    Button btnLogin;
    @Bind(R.id.tv_appVersion)
    TextView tv_appVersion;

    /**
     * Created lazily by showChecklistDialog and reset to null when that dialog is dismissed.
     */
    private ChecklistDialog checklistDialog;
    /**
     * Set from fetchChecklist's response; submitChecklist marks its beans in place and sends the
     * same list back.
     */
    private CheckResult checkResult;

    /**
     * Read from the fields by attemptLogin and reused by onLoginSuccess and submitChecklist, so
     * they hold what was typed at the last login attempt, not the current field text.
     */
    String username, password;
    /**
     * Filled by initScreenSize in onCreate and handed to the ChecklistDialog constructor.
     */
    private int screenWidth;
    private int screenHeight;

    private SharedPreferences prefs;
    /**
     * One editor is obtained in onCreate and reused; its pending writes take effect only when
     * onLoginSuccess calls apply.
     */
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Asks up front for whatever is still ungranted. The request is asynchronous, so
        // attemptLogin checks the grants again before it sends credentials.
        requestPermissions(getMissingPermissions());

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Prefills the name from the last confirmed login. It is empty on first run and after
        // MainActivity's logout, which stores an empty string.
        etUsername.setText(prefs.getString("username",""));

        btnLogin.setOnClickListener(this);

        initScreenSize();
        setVersionText();


    }

    private void setVersionText() {
        // The version label is a fixed literal, not read from the package info.
        String version = "v3.3" + ".prd";
        tv_appVersion.setText(version);
    }

    private void initScreenSize() {
        WindowManager wm = getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; // 屏幕宽度（像素）
        screenHeight = dm.heightPixels; // 屏幕高度（像素）
    }

    private void attemptLogin() {
        username = etUsername.getText().toString();
        password = etPassword.getText().toString();

        // Checks run in order and only the first failure is reported. With both fields empty, only
        // the username error shows and the password is not checked.
        if(username.length() == 0){
            etUsername.setError("Username is required!");
        }else if(password.length() == 0){
            etPassword.setError("Password is required!");
        }else if(!new AppUtils().isNetworkAvailable(context)){
            Toast.makeText(this, "No network detected!", Toast.LENGTH_LONG).show();
        }else if(hasMissingPermissions()){
            Toast.makeText(this, "You must grant all permission first", Toast.LENGTH_LONG).show();
            requestPermissions(getMissingPermissions());
        }else{
            login();
        }
    }

    private void login() {
        try {
            // Exceptions thrown while building or subscribing reach the catch below; errors from
            // the request itself arrive in onFailure. bindToLifecycle ends the subscription at the
            // lifecycle event opposite the current one, which is onPause for a tap made while
            // resumed, so a response arriving after that is dropped.
            ApiRequests.login(username,password)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String json) {
                            // An empty body never reaches Gson; it only shows a toast.
                            if (json != null && !json.isEmpty()) {
                                LoginResult result = new Gson().fromJson(json, LoginResult.class);
                                // Any result text other than exactly success is treated as the
                                // message to show the driver.
                                if (result.getResult().equals("success")) {
                                    // When the checklist is not done, login completes only after
                                    // fetchChecklist shows the checklist and submitChecklist gets
                                    // a saved answer.
                                    if (result.isChecklistDone()) {
                                        onLoginSuccess();
                                    } else {
                                        fetchChecklist();
                                    }
                                } else {
                                    Toast.makeText(LoginActivity.this, result.getResult(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "Response is null", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            e.printStackTrace();
                            // The activity stays open with the typed values, so the driver can tap
                            // login again.
                            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoginSuccess() {
        ensureStorageDir();
        // The name is stored only here, after a confirmed login, and onCreate prefills it next
        // time.
        prefsEditor.putString("username", username);
        // Only the password's md5 is kept, for ChangePasswordActivity's old-password check.
        prefsEditor.putString("password", new AppUtils().md5(password));
        prefsEditor.apply();

        // Jump to the main activity
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen from the back stack, so BACK in MainActivity does not
        // return here.
        finish();
    }

    private void fetchChecklist() {
        // Checked again because this runs only after a login response has arrived, not at the tap.
        if(!new AppUtils().isNetworkAvailable(this)){
            Toast.makeText(this, "The network connection is not available", Toast.LENGTH_SHORT).show();
        }else{
            try {
                // The request is keyed by the md5 of the app's key string resource, not by the
                // driver's name.
                ApiRequests.getDriverChecklistConfig(new AppUtils().md5(App.getAppContext().getString(R.string.key)))
                        .asObservable()
                        .compose(bindToLifecycle())
                        .subscribe(new ApiSubscriber() {
                            @Override
                            public void onSuccess(String result) {
                                checkResult = new Gson().fromJson(result, CheckResult.class);
                                // A missing or empty checklist opens no dialog and never calls
                                // onLoginSuccess, so the driver stays on this screen with no
                                // message.
                                if (checkResult.getChecklist() != null && checkResult.getChecklist().size() > 0) {
                                    showChecklistDialog();
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                super.onFailure(e);
                                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showChecklistDialog() {
        // An existing dialog is reused with the checklist it was built with. Only after dismissal,
        // which nulls the field, is a new one built from the current checkResult.
        if (checklistDialog == null) {
            checklistDialog = new ChecklistDialog(LoginActivity.this, R.style.dialog,
                    checkResult.getChecklist(),
                    screenWidth, screenHeight);
        }

        checklistDialog.setListener(new ChecklistDialog.ChecklistResultListener() {
            @Override
            public void onSelected(List<ChecklistBean> beans) {
                submitChecklist(beans);
            }
        });

        checklistDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checklistDialog = null;
            }
        });
        checklistDialog.show();
    }

    private void submitChecklist(List<ChecklistBean> unchecked) {
        // Items missing from the given list are marked "y", the others "n"
        for (ChecklistBean item : checkResult.getChecklist()) {
            // contains relies on ChecklistBean's equals. For example, with items A, B and C and a
            // list holding only B, A and C get y and B gets n.
            if (!unchecked.contains(item)) {
                item.setChecked("y");
            } else {
                item.setChecked("n");
            }
        }

        // The whole marked checklist is serialized, not just the list the dialog returned.
        String checklistResult = new Gson().toJson(checkResult.getChecklist());

        try {
            ApiRequests.saveDriverChecklist(username, checklistResult)
                    .asObservable()
                    .compose(bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                            // toString on a JSON string element keeps its quotes, so Checklist is
                            // saved. arrives wrapped in double quotes. replace strips every double
                            // quote before the exact comparison below.
                            String message = json.get("Result").toString().replace("\"", "");
                            // Login finishes only on this exact text; any other Result value is
                            // shown as a toast and the driver stays here.
                            if (message.equals("Checklist is saved.")) {
                                onLoginSuccess();
                            } else {
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }


                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login button is registered with this listener, so other ids fall through.
        switch (v.getId()){
            case R.id.btnLogin:
                attemptLogin();
                break;
            default:
                break;
        }
    }

    public void ensureStorageDir() {
        // mkdirs also creates any missing parent directories, and a directory that already exists
        // is left alone.
        String storageDir = new AppUtils().getStorageDir();
        File dir = new File(storageDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private String[] getMissingPermissions() {
        List<String> permissions = new ArrayList<>();
        // Below API 23 permissions are granted at install, so the array is empty and both
        // requestPermissions and hasMissingPermissions treat everything as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) permissions.add(Manifest.permission.CAMERA);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // toArray with a zero-length array returns a new array sized to the list. For example, it
        // holds three entries when location is granted but camera and both storage permissions are
        // not.
        return permissions.toArray(new String[0]);
    }

    private void requestPermissions(String[] missingPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An empty array is not sent, so no prompt appears when everything is granted; 1000 is
            // the request code that comes back with the result.
            if (missingPermissions.length > 0) {
                ActivityCompat.requestPermissions(this, missingPermissions, 1000);
            }
        }
    }

    private boolean hasMissingPermissions() {
        // Queries the current grants on each call rather than caching them.
        return (getMissingPermissions().length > 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is gone.
        ButterKnife.unbind(this);
    }
}
