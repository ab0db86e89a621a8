/*
 * Routes each value to onSuccess as its toString text and each error to onFailure; completion and
 * both hooks do nothing unless overridden.
 */
package galmevio.com.driverproduction.network;

import rx.Subscriber;

public class ApiSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(Object object) {
        onSuccess(object.toString());
    }

    public void onSuccess(String response) {
    }

    public void onFailure(Throwable e) {
    }
}
