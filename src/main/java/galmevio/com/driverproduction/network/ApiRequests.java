/*
 * Offers one static method per driver API call. Each forwards its arguments to the shared Retrofit
 * service and returns a cold Observable of the raw response text, which runs the call on the io
 * scheduler and delivers results on the Android main thread. ApiClient.init must have run first;
 * otherwise getService returns null and each method throws a NullPointerException at once rather
 * than through onError. No request is sent until something subscribes, and each new subscription
 * sends it again.
 */
package galmevio.com.driverproduction.network;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ApiRequests {

    /**
     * Besides the credentials, two fixed strings are sent as the third and fourth arguments, so
     * changing them changes what every login sends.
     */
    public static Observable<String> login(String username,
                                    String password) throws Exception{

        // subscribeOn(io) moves the network call off the main thread, and observeOn(mainThread)
        // lets subscribers update views. unsubscribeOn(io) keeps cancellation work, which can
        // close the connection, off the main thread. The same three calls follow every request
        // below.
        return ApiClient.getService().login(username, password, "0.1", "driver_android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Like most methods here it declares throws Exception, so every caller must catch or declare
     * it, even though the body only builds the chain.
     */
    public static Observable<String> updateCollectionStatus(String username,
                                           String status,
                                           String orderNo,
                                           String remarks) throws Exception{

        // Arguments are forwarded by position, so their order must match the DriverApi method:
        // user, status, order number, remarks.
        return ApiClient.getService().updateCollectionStatus(username, status, orderNo, remarks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Takes only the user name; the response text is passed on unparsed for the caller to read.
     */
    public static Observable<String> getPickupOrdersToCheckin(String username) throws Exception{

        return ApiClient.getService().getPickupOrdersToCheckin(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Same shape and argument order as updateCollectionStatus, but routed to the delivery status
     * call.
     */
    public static Observable<String> updateDeliveryStatus(String username,
                                            String status,
                                            String orderNo,
                                            String remarks) throws Exception{

        return ApiClient.getService().updateDeliveryStatus(username, status, orderNo, remarks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Here the collection time slot comes before mid, while getCompanyCollectionDetails and
     * getPickupOrdersOfCompany take it last, so check the position when adding a call site.
     */
    public static Observable<String> startCollect(String address1,
                                            String address2,
                                            String address3,
                                            String postalcode,
                                            String company,
                                            String collectiontimeslot,
                                            String mid,
                                            String username) throws Exception{

        return ApiClient.getService().startCollect(address1, address2, address3, postalcode, company, collectiontimeslot, mid, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Fetches by user name alone; the result is returned as raw text.
     */
    public static Observable<String> getPictures(String username) throws Exception{

        return ApiClient.getService().getPictures(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * page is forwarded as given with no range check, so a zero or negative page reaches the
     * service unchanged.
     */
    public static Observable<String> getCompaniesWithPickupOrders(String username, int page) throws Exception{

        return ApiClient.getService().getCompaniesWithPickupOrders(username, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Fetches by user name; confirmCheckout below sends one order number for the same user.
     */
    public static Observable<String> getCheckoutConfirm(String username) throws Exception{

        return ApiClient.getService().getCheckoutConfirm(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * One order number per call, so confirming several orders takes several calls, each with its
     * own subscription.
     */
    public static Observable<String> confirmCheckout(String username, String orderNo) throws Exception{

        return ApiClient.getService().confirmCheckout(username, orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Builds a two-part upload for one image: a file part named after subfolder that carries the
     * file's own name, and multiDeliveryPk as its own body. The file is only read when OkHttp
     * writes the request, so a missing or unreadable path fails through onError after
     * subscription, not here.
     */
    public static Observable<String> uploadMultiDeliveryImage(String imgPath, String subfolder, String multiDeliveryPk) {

        File file = new File(imgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // With subfolder "photos" and path /x/a.jpg, the part goes out with name "photos",
        // filename "a.jpg" and type image/jpg.
        MultipartBody.Part multiPart = MultipartBody.Part.createFormData(subfolder, file.getName(), requestFile);

        // As a POST multipart request, this passes through HeaderInterceptor, which rebuilds the
        // body with the token part placed first.
        RequestBody multiDeliveryPkBody =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), multiDeliveryPk);

        // subfolder is sent a second time as its own argument, beside naming the file part.
        return ApiClient.getService().uploadMultiDeliveryFile(multiPart, subfolder, multiDeliveryPkBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Same arguments as getCompanyDeliveryDetails and getDeliveryOrdersOfCompany, in the same
     * order, with no time slot.
     */
    public static Observable<String> startDelivery(String address1, String address2, String address3, String postalcode, String company, String mid, String username) throws Exception{

        return ApiClient.getService().startDelivery(address1, address2, address3, postalcode, company, mid, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Same upload as uploadMultiDeliveryImage without the extra id; like that method, it declares
     * no checked exception.
     */
    public static Observable<String> uploadImage(String imgPath, String subfolder) {

        File file = new File(imgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part multiPart = MultipartBody.Part.createFormData(subfolder, file.getName(), requestFile);

        return ApiClient.getService().uploadFile(multiPart, subfolder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * The new password is forwarded as given, with no length or content check on the client.
     */
    public static Observable<String> changePassword(String username, String password) throws Exception {

        return ApiClient.getService().changePassword(username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Seven string arguments are forwarded by position, so swapping two of them still compiles but
     * sends each value under the wrong field.
     */
    public static Observable<String> getCompanyDeliveryDetails(String address1,
                                                String address2,
                                                String address3,
                                                String postalcode,
                                                String company,
                                                String mid,
                                                String username) throws Exception{

        return ApiClient.getService().getCompanyDeliveryDetails(address1, address2, address3, postalcode, company, mid, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getCompanyCollectionDetails(String address1,
                                                    String address2,
                                                    String address3,
                                                    String postalcode,
                                                    String company,
                                                    String mid,
                                                    String username,
                                                    String collectiontimeslot) throws Exception{

        return ApiClient.getService().getCompanyCollectionDetails(address1, address2, address3, postalcode, company, mid, username, collectiontimeslot)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Delivery counterpart of getCompaniesWithPickupOrders, with the same user name and page
     * arguments.
     */
    public static Observable<String> getCompaniesWithDeliveryOrders(String username, int page) throws Exception{

        return ApiClient.getService().getCompaniesWithDeliveryOrders(username, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getCheckoutRequest(String username) throws Exception{

        return ApiClient.getService().getCheckoutRequest(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Sends one order number per request for the given user; it pairs with getCheckoutRequest,
     * which takes only the user name.
     */
    public static Observable<String> requestCheckout(String username, String orderNo) throws Exception{

        return ApiClient.getService().requestCheckout(username, orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Looks up by order number alone, with no user name.
     */
    public static Observable<String> getOrderDetails(String orderNo) throws Exception{

        return ApiClient.getService().getOrderDetails(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * checklistResult is sent as one string, so any structure inside it is built by the caller.
     */
    public static Observable<String> saveDriverChecklist(String username,
                                        String checklistResult) throws Exception{

        return ApiClient.getService().saveDriverChecklist(username, checklistResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * The token argument is the caller's own value and is sent as given. It is separate from the
     * token that ApiClient's interceptor adds to POST bodies.
     */
    public static Observable<String> getDriverChecklistConfig(String token) throws Exception{

        return ApiClient.getService().getDriverChecklistConfig(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * User name and order number, in that order.
     */
    public static Observable<String> continueDelivery(String username,
                                           String orderno) throws Exception{

        return ApiClient.getService().continueDelivery(username, orderno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getDeliveryOrdersOfCompany(String address1,
                                                String address2,
                                                String address3,
                                                String postalcode,
                                                String company,
                                                String mid,
                                                String username) throws Exception{

        return ApiClient.getService().getDeliveryOrdersOfCompany(address1, address2, address3, postalcode, company, mid, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getPickupOrdersOfCompany(String address1,
                                                    String address2,
                                                    String address3,
                                                    String postalcode,
                                                    String company,
                                                    String mid,
                                                    String username,
                                                    String collectiontimeslot) throws Exception{

        return ApiClient.getService().getPickupOrdersOfCompany(address1, address2, address3, postalcode, company, mid, username, collectiontimeslot)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * orders is one string holding whatever the caller packed into it, forwarded unchanged.
     */
    public static Observable<String> updateCheckin(String username, String orders) throws Exception{

        return ApiClient.getService().updateCheckin(username, orders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }
}
