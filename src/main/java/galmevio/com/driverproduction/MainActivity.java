/*
 * Hosts the driver's home screen. The pickup and delivery buttons open their screens, continue
 * opens PicturesActivity, and the other image opens a SelectDialog for password change, photo
 * upload or logout. The screen also registers for app updates and offers a download when one is
 * found. It listens on EventBus for ItemCount events that open pickup check-in or delivery
 * check-out. It binds NotificatioService, whose callback turns each pending pickup count into one
 * system notification under PICKUP_NOTIFICATION: posted, replaced on each update, and cancelled at
 * zero.
 */
package galmevio.com.driverproduction;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import galmevio.com.driverproduction.dialog.SelectDialog;
import galmevio.com.driverproduction.dialog.UpdateDialog;
import galmevio.com.driverproduction.model.ItemCount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    Context context = this;

    @Bind(R.id.ibPickup)
    ImageButton btnPickup;
    @Bind(R.id.ibDelivery)
    ImageButton btnDelivery;
    @Bind(R.id.btnContinue)
    Button btnContinue;
    @Bind(R.id.ivOther)
    ImageView ivOther;

    /**
     * Time of the last BACK press that showed the exit hint. It is 0 until then, so the first
     * press always shows the hint.
     */
    private long lastBackPressTime;
    private SelectDialog selectDialog;
    private int screenWidth;
    SharedPreferences preferences;

    //更新对话框
    private AppBean appBean;
    private UpdateDialog updateDialog;

    /**
     * Binder proxy to NotificatioService, set in onServiceConnected and null until the service
     * connects.
     */
    private NotificationManger notificationManager = null;
    /**
     * One fixed id, so each post replaces the previous pickup notification and onDismiss can
     * cancel it.
     */
    private static final int PICKUP_NOTIFICATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; onEvent receives ItemCount posts only between the
        // two.
        EventBus.getDefault().register(this);

        registerUpdateManager();

        // 屏幕宽度参数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; // 屏幕宽度（像素）

        btnPickup.setOnClickListener(this);
        btnDelivery.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        ivOther.setOnClickListener(this);
        bindNotificationService();
    }

    private void registerUpdateManager() {
        PgyUpdateManager.register(this, "galmevio.com.driver.provider", new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(String result) {
                // The update description is parsed into appBean before the dialog is shown.
                appBean = getAppBeanFromString(result);
                showUpdateDialog();
            }

            @Override
            public void onNoUpdateAvailable() {
            }
        });
    }

    private void showUpdateDialog() {
        if (updateDialog == null) {
            // Built once with the appBean of that moment and reused afterwards. onConfirm reads
            // the appBean field at click time for the download address.
            updateDialog = new UpdateDialog(MainActivity.this, R.style.CustomAlertDialogBackground, screenWidth, appBean);
        }
        updateDialog.setListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onConfirm() {
                DownloadService.start(MainActivity.this, appBean.getDownloadURL());
            }
        });
        updateDialog.show();
    }

    private void showSelectDialog() {
        if (selectDialog == null) {
            // Created once and reused; onDestroy nulls it.
            selectDialog = new SelectDialog(MainActivity.this,
                    R.style.CustomAlertDialogBackground, screenWidth);
        }
        selectDialog.setListener(new SelectDialog.SelectListener() {

            @Override
            public void onChangePassword() {
                Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }

            @Override
            public void onUploadPhoto() {
                Intent intent = new Intent(MainActivity.this, UploadProfileActivity.class);
                startActivity(intent);
            }

            @Override
            public void onLogout() {
                // Logout blanks the stored name and password hash rather than removing them, so
                // LoginActivity then prefills an empty name.
                preferences = PreferenceManager.getDefaultSharedPreferences(
                        MainActivity.this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("username", "");
                editor.putString("password", "");
                editor.apply();

                // clearMemory runs on the main thread, while Glide's clearDiskCache must run off
                // it. That is why a separate thread is used, with the application context, which
                // outlives this activity.
                Glide.get(context).clearMemory();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(App.getAppContext()).clearDiskCache();
                    }
                }).start();

                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing keeps the logged-out home screen out of the back stack.
                finish();
            }
        });
        selectDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivOther:
                showSelectDialog();
                break;
            case R.id.btnContinue:
                startActivity(new Intent(this, PicturesActivity.class));
                break;
            case R.id.ibPickup:
                Intent pickupIntent = new Intent(this, PickupMainActivity.class);
                // The pickup button passes check-in false, while onEvent's value 3 opens the same
                // screen with true.
                pickupIntent.putExtra("check-in", false);
                startActivity(pickupIntent);
                break;
            case R.id.ibDelivery:
                startActivity(new Intent(this, DeliveryMainActivity.class));
                break;
        }
    }

    @Subscribe
    public void onEvent(ItemCount count) {
        Intent intent;
        // Value 3 opens pickup with check-in true, 4 opens delivery with check-out true, and 5
        // opens delivery with check-out false. Other values are ignored.
        switch (count.getValue()) {
            case 3:
                intent = new Intent(this, PickupMainActivity.class);
                intent.putExtra("check-in", true);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, DeliveryMainActivity.class);
                intent.putExtra("check-out", true);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, DeliveryMainActivity.class);
                intent.putExtra("check-out", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit the app if user click BACK key twice
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBackPress() {
        //获取第一次按键时间
        long currentTime = System.currentTimeMillis();
        // Example: a press 1000 ms after the hint exits, while one 2500 ms later shows the hint
        // again and restarts the window. A gap of exactly 2000 ms shows the hint, since only a gap
        // greater than 2000 ms does.
        if ((currentTime - lastBackPressTime) > 2000) {
            Toast.makeText(MainActivity.this, "And then click once to exit the program", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            finish();
            System.exit(0);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder. Only when it yields an interface is the callback
            // registered and polling restarted, which makes the service fetch at once and then
            // every 30 seconds.
            notificationManager = NotificationManger.NotificationManagerStub.asInterface(service);
            if (notificationManager != null) {
                try {
                    notificationManager.registerCallback(callback);
                    notificationManager.restartPolling();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // A RemoteException from the lost proxy is only printed. Rebinding then connects
                // again and repeats registration and the polling restart.
                notificationManager.unregisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            bindNotificationService();
        }
    };

    private NotificationCallback callback = new NotificationCallback.NotificationCallbackStub() {
        @Override
        public void onShow(int count) throws RemoteException {
            // onShow and onUpdate post the same notification; re-posting under the same id
            // replaces the count shown.
            showPickupNotification(count);
        }

        @Override
        public void onUpdate(int count) throws RemoteException {
            showPickupNotification(count);
        }

        // A count of zero removes the notification instead of showing 0.
        @Override
        public void onDismiss(int count) throws RemoteException {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(PICKUP_NOTIFICATION);
        }
    };

    /** Posts, or updates, the notification telling how many pickup stops are waiting. */
    private void showPickupNotification(int count) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one with an existing id does not add a second
        // channel, so this call repeats on every update without effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("pickup", "Pickup stops",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // For example, a count of 3 posts the text 3 pickup stops are waiting.
        manager.notify(PICKUP_NOTIFICATION, new NotificationCompat.Builder(this, "pickup")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Pickup")
                .setContentText(count + " pickup stops are waiting")
                .build());
    }

    private void bindNotificationService() {
        Intent intent = new Intent(MainActivity.this, NotificatioService.class);
        // Starting as well as binding makes it a started service, which keeps running after the
        // binding ends until it is stopped.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so once AppUtils reports a logout, returning to this screen
        // sends the driver to LoginActivity.
        if(new AppUtils().isLoggedOut(context)){
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // EventBus keeps a reference to each registered subscriber, so unregistering here releases
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
        selectDialog = null;
    }
}
