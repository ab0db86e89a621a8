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
        String json = object.toString();

        onSuccess(json);
    }

    public void onSuccess(String object) {
    }

    public void onFailure(Throwable message) {
    }
}
