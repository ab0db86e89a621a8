package galmevio.com.driverproduction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What NotificatioService offers to the screens bound to it. The service runs in the app's own
 * process, so the binder handed to onServiceConnected is the stub object itself.
 */
public interface NotificationManger extends IInterface {

    void registerCallback(NotificationCallback callback) throws RemoteException;

    void unregisterCallback(NotificationCallback callback) throws RemoteException;

    void restartPolling() throws RemoteException;

    abstract static class NotificationManagerStub extends Binder implements NotificationManger {

        /**
         * Returns the service's own stub, or null for a binder that is not one.
         */
        public static NotificationManger asInterface(IBinder binder) {
            if (binder instanceof NotificationManger) {
                return (NotificationManger) binder;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
