/*
 * Polls the server for the logged-in driver's pending pickup orders and pushes the count to every
 * bound client. Clients get the stub through onBind, register a NotificationCallback, and call
 * restartPolling. restartPolling replaces any running timer with one that fetches immediately and
 * then every 30 seconds. Each response's list size goes to notifyCallbacks. It chooses onShow,
 * onUpdate or onDismiss from the new count and the last count broadcast, which shownCount keeps.
 */
package galmevio.com.driverproduction;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import galmevio.com.driverproduction.bean.OrderMessage;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificatioService extends Service {

    /**
     * RemoteCallbackList holds the registered client callbacks and drops them when their process
     * dies.
     */
    private RemoteCallbackList<NotificationCallback> callbacks = new RemoteCallbackList<NotificationCallback>();
    private NotificationManger.NotificationManagerStub stub;

    private String username;
    private SharedPreferences prefs;

    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Count from the last broadcast. A value of 0 means nothing has been shown yet or the
     * notification was dismissed, so the next nonzero count goes out as onShow.
     */
    private int shownCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        stub = new NotificationManger.NotificationManagerStub() {

            @Override
            public void registerCallback(NotificationCallback callback)
                    throws RemoteException {
                callbacks.register(callback);
            }

            @Override
            public void unregisterCallback(NotificationCallback callback)
                    throws RemoteException {
                callbacks.unregister(callback);
            }

            @Override
            public void restartPolling() throws RemoteException {
                startPolling();
            }
        };
    }

    private void startPolling() {
        // Stopping first means repeated restartPolling calls never leave two timers running.
        stopPolling();

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                fetchOrders();
            }
        };
        // A delay of 0 runs the first fetch at once on the timer's thread, then every 30000 ms.
        timer.schedule(timerTask, 0, 30000L);
    }

    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void fetchOrders() {
        // Re-read on each tick, so a logout, which stores an empty name, stops the requests
        // without stopping the timer.
        username = prefs.getString("username", "");
        if (username.isEmpty()) {
            return;
        }
        try {
            ApiRequests.getCompaniesWithPickupOrders(username, 1)
                    .asObservable()
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("collection订单---> ", result);
                            // A blank body or the text null leaves shownCount and the clients'
                            // notification as they were.
                            if (result != null && !result.isEmpty()
                                    && !result.equals("") && !result.equals("null")) {
                                List<OrderMessage> orders = new Gson().fromJson(result,
                                        new TypeToken<List<OrderMessage>>() {
                                        }.getType());
                                // Only the list size is used.
                                notifyCallbacks(orders.size());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Log.e("订单出错---> ", e.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Tells each registered callback the pending stop count: shown, updated, or dismissed at 0. */
    private void notifyCallbacks(int count) {
        // beginBroadcast takes a snapshot of the callbacks and must be paired with the
        // finishBroadcast below.
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                NotificationCallback callback = callbacks.getBroadcastItem(i);
                // Example: counts 2, 3, 0 and 1 in turn produce onShow, onUpdate, onDismiss and
                // onShow.
                if (count == 0) {
                    callback.onDismiss(count);
                } else if (shownCount == 0) {
                    callback.onShow(count);
                } else {
                    callback.onUpdate(count);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
        // Updated after the loop even when no client is registered. So a client registering while
        // shownCount is nonzero gets onUpdate first, not onShow.
        shownCount = count;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same stub, created in onCreate.
        return stub;
    }

    @Override
    public void onDestroy() {
        stopPolling();
        // kill unregisters every callback, so no client is called after the service is destroyed.
        callbacks.kill();

        super.onDestroy();
    }

}
