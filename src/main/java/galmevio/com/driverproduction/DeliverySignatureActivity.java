/*
 * Finishes a delivery for the orders that SignatureActivity was given. Unlike the pickup flow, the
 * status update goes first, and its JSON reply supplies the multiDeliveryPk under which the
 * signature is then uploaded. The screen finishes only when the status reply contains "success"
 * and the upload reply matches. Any failure along the way goes through fail, which keeps the
 * screen open so the driver can try again.
 */
package galmevio.com.driverproduction;

import galmevio.com.driverproduction.model.ItemCount;
import galmevio.com.driverproduction.network.ApiRequests;
import galmevio.com.driverproduction.network.ApiSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivery signature: marks the orders Delivery complete (4010), uploads the signature to
 * "deliverysign" with the multiDeliveryPk of that reply, closes the delivery screens and opens the
 * delivery jobs.
 */
public class DeliverySignatureActivity extends SignatureActivity {

    @Override
    void submit(final String path) {
        try {
            ApiRequests.updateDeliveryStatus(username, "4010", orders, "")
                    .asObservable()
                    .compose(this.<String>bindToLifecycle())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(String s) {
                            // Uses contains rather than equals, so a reply holding "success"
                            // anywhere passes. This is looser than the exact match in the pickup
                            // flow, and a null reply counts as a failure.
                            if (s != null && s.contains("success")) {
                                // The upload is built only at this point because its key comes
                                // from this reply. If the pk can't be read,
                                // uploadMultiDeliveryImage is still called, with an empty string.
                                uploadSignature(ApiRequests.uploadMultiDeliveryImage(path, "deliverysign", multiDeliveryPk(s)),
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                EventBus.getDefault().post(new ItemCount(2));
                                                EventBus.getDefault().post(new ItemCount(5));
                                                finish();
                                            }
                                        });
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
            // Catches anything thrown synchronously while the request is built or subscribed, and
            // sends it down the same fail path as a failed reply.
            e.printStackTrace();
            fail(e.getMessage());
        }
    }

    /** The reply's positive multiDeliveryPk, or "" as DeliveryIssueActivity takes it. */
    private static String multiDeliveryPk(String reply) {
        try {
            // getInt throws JSONException when the reply isn't JSON or lacks the key, which the
            // catch below handles. For example, {"multiDeliveryPk":17} gives "17", while 0 or a
            // negative value gives "".
            int pk = new JSONObject(reply).getInt("multiDeliveryPk");
            return pk > 0 ? String.valueOf(pk) : "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
