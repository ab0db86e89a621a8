/*
 * Screen where the user saved in preferences changes the password. The update button runs local
 * checks against the stored hash and then sends the new password to the server, and a reply
 * reporting success empties the stored hash and opens the login screen. onCreate must bind the
 * views and load the preferences and username before any click, since updatePassword and
 * changePassword read them. The back button, exit layout and logo only close the screen.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

public class ChangePasswordActivity extends RxAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.etOldPassword)
    EditText etOldPassword;

    @Bind(R.id.etNewPassword)
    EditText etNewPassword;

    @Bind(R.id.etConfrimPassword)
    EditText etConfirmPassword;

    @Bind(R.id.btnUpdate)
    Button btnUpdate;

    @Bind(R.id.ibGoBack) ImageButton btnBack;

    @Bind(R.id.exitLayout) LinearLayout exitLayout;

    @Bind(R.id.logoImage) ImageView logoImage;

    private String oldPassword;

    private String newPassword;


    private String confirmPassword;

    private String username;

    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // Empty when no username is saved; it is then sent to the server as is.
        username = prefs.getString("username", "");
        btnUpdate.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        logoImage.setOnClickListener(this);
    }

    /**
     * Runs four checks in order and stops at the first failure with a toast: the md5 of the typed
     * old password must equal the stored hash, new and confirm must be equal, the new one must
     * have at least six characters, and a network must be available. Example: new and confirm both
     * "abc12" pass the match but fail the length check, so no request is sent.
     */
    private void updatePassword() {
        // The stored value is the md5 of the password; when none is stored, the old password is
        // checked against this fallback value.
        String keyExistingPass = prefs.getString("password", new AppUtils().md5("D001"));
        oldPassword = etOldPassword.getText().toString();
        newPassword = etNewPassword.getText().toString();
        confirmPassword = etConfirmPassword.getText().toString();
        if (!keyExistingPass.equals(new AppUtils().md5(oldPassword))) {
            Toast.makeText(ChangePasswordActivity.this, "Your old password is incorrect!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(ChangePasswordActivity.this, "Your new password do not match!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (newPassword.length() <  6) {
            Toast.makeText(ChangePasswordActivity.this, "New password should be at least six characters!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (!new AppUtils().isNetworkAvailable(context)) {
            Toast.makeText(context, "No network detected!", Toast.LENGTH_LONG).show();
            return;
        }
        changePassword(username, newPassword);
    }

    /**
     * Sends the request through bindToLifecycle, so a reply arriving after the screen is paused or
     * destroyed is not delivered. The reply is plain text: null or empty fails, and only one
     * containing "success" counts as done.
     */
    public void changePassword(String username, String password) {
        try {
            ApiRequests.changePassword(username, password).asObservable().compose(bindToLifecycle()).subscribe(new ApiSubscriber() {
                @Override
                public void onSuccess(String res) {
                    if (res == null || res.isEmpty()) {
                        Toast.makeText(ChangePasswordActivity.this,
                                "Failed to update your new password!", Toast.LENGTH_LONG).show();
                    } else {
                        if (res.contains("success")) {
                            Toast.makeText(ChangePasswordActivity.this,
                                    "Please login with your new password!", Toast.LENGTH_LONG).show();
                            // The key is kept with an empty value rather than removed, so
                            // getString in updatePassword returns "" instead of the fallback;
                            // finish then drops this screen so back does not return to it.
                            prefsEditor.putString("password", "");
                            prefsEditor.apply();
                            Intent loginIntent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                            finish();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this,
                                    "Failed to update your new password!", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Only the base subscriber's failure handling runs; no toast is shown from
                    // here.
                    super.onFailure(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four views, told apart by id; any other id does nothing.
        switch (v.getId()) {
            case R.id.btnUpdate:
                updatePassword();
                break;
            case R.id.ibGoBack:
            case R.id.exitLayout:
            case R.id.logoImage:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the binder's unbind, which clears the bound view fields.
        ButterKnife.unbind(this);
    }
}
