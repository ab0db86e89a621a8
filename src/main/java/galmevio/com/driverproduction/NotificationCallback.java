package galmevio.com.driverproduction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by NotificatioService about the pending order count; the service keeps these in a
 * RemoteCallbackList, which keys them by asBinder.
 */
public interface NotificationCallback extends IInterface {

    void onShow(int count) throws RemoteException;

    void onUpdate(int count) throws RemoteException;

    void onDismiss(int count) throws RemoteException;

    abstract static class NotificationCallbackStub extends Binder implements NotificationCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
