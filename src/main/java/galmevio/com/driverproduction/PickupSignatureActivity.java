/*
 * Finishes a pickup in the opposite order to the delivery flow. The signature is uploaded first
 * with the fixed "picksign" type. Only once SignatureActivity accepts the upload reply is the
 * collection status of the orders updated. A status reply of exactly "success" hides the loading
 * dialog, posts two ItemCount events and finishes; anything else goes through fail and leaves the
 * screen open.
 */
package galmevio.com.driverproduction;

import galmevio.com.driverproduction.model.ItemCount;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * Pickup signature: uploads the signature to "picksign", then marks the orders Sign & Complete
 * (2030), closes the pickup screens and opens the check-in list.
 */
public class PickupSignatureActivity extends SignatureActivity {

    @Override
    void submit(String path) {
        // completePickup runs only on a matching upload reply, so a failed upload leaves the
        // orders' status unchanged.
        uploadSignature(ApiRequests.uploadImage(path, "picksign"), new Runnable() {
            @Override
            public void run() {
                completePickup();
            }
        });
    }

    private void completePickup() {
        try {
            ApiRequests.updateCollectionStatus(username, "2030", orders, "")
                    .asObservable()
                    .compose(this.<String>bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String s) {
                            // Requires an exact match, unlike the delivery reply, which is only
                            // searched for the word. A null reply also fails.
                            if ("success".equals(s)) {
                                hideLoading();
                                EventBus.getDefault().post(new ItemCount(1));
                                EventBus.getDefault().post(new ItemCount(3));
                                finish();
                            } else {
                                fail("Failed to submit.");
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                            fail(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            fail(e.getMessage());
        }
    }
}
