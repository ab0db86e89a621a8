package galmevio.com.driverproduction.network;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ApiRequests {

    public static Observable<String> login(String user_name,
                                    String password) throws Exception{

        return ApiClient.getService().login(user_name, password, "0.1", "driver_android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> uploadRecord(String orderno,
                                           String collectstatus,
                                           String scanned,
                                           String weight) throws Exception{

        return ApiClient.getService().updateCollectionStatus(orderno, collectstatus, scanned, weight)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getChecklist(String userid) throws Exception{

        return ApiClient.getService().getPickupOrdersToCheckin(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> submitCheckin(String qrcode,
                                            String odometer,
                                            String username,
                                            String ordernos) throws Exception{

        return ApiClient.getService().updateDeliveryStatus(qrcode, odometer, username, ordernos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> updatePickupStart(String orderno,
                                            String unscanned,
                                            String reason,
                                            String odometer,
                                            String collectionorders,
                                            String startodometer,
                                            String driverid,
                                            String transactionID) throws Exception{

        return ApiClient.getService().startCollect(orderno, unscanned, reason, odometer, collectionorders, startodometer, driverid, transactionID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getProfile(String orderNo) throws Exception{

        return ApiClient.getService().getPictures(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> updateCount(String orderNo, int updateIndex) throws Exception{

        return ApiClient.getService().getCompaniesWithPickupOrders(orderNo, updateIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> logout(String qrcode) throws Exception{

        return ApiClient.getService().getCheckoutConfirm(qrcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> updatePassword(String orderNo, String password) throws Exception{

        return ApiClient.getService().confirmCheckout(orderNo, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> uploadImageWithNote(String imgPath, String token, String note) {

        File file = new File(imgPath);
        RequestBody requestFile;
        requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part multiPart = MultipartBody.Part.createFormData(token, file.getName(), requestFile);

        RequestBody description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), note);

        return ApiClient.getService().uploadMultiDeliveryFile(multiPart, token, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> submitRoute(String orderno, String unscanned, String reason, String odometerno, String deliveryorders, String startodometer, String transaction_no) throws Exception{

        return ApiClient.getService().startDelivery(orderno, unscanned, reason, odometerno, deliveryorders, startodometer, transaction_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> uploadImage(String imgPath, String token) {

        File file = new File(imgPath);
        RequestBody requestFile;
        requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part multiPart = MultipartBody.Part.createFormData(token, file.getName(), requestFile);

        return ApiClient.getService().uploadFile(multiPart, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> queryOrder(String companyId, String dateFrom) throws Exception {

        return ApiClient.getService().changePassword(companyId, dateFrom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> submitPickup(String userid,
                                                String companyId,
                                                String dateFrom,
                                                String dateTo,
                                                String orderFrom,
                                                String orderTo,
                                                String mobile) throws Exception{

        return ApiClient.getService().getCompanyDeliveryDetails(userid, companyId, dateFrom, dateTo, orderFrom, orderTo, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> queryPickupOrders(String userid,
                                                    String companyId,
                                                    String dateFrom,
                                                    String dateTo,
                                                    String orderFrom,
                                                    String orderTo,
                                                    String mobile,
                                                    String transactionID) throws Exception{

        return ApiClient.getService().getCompanyCollectionDetails(userid, companyId, dateFrom, dateTo, orderFrom, orderTo, mobile, transactionID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> setItemCount(String orderNo, int updateIndex) throws Exception{

        return ApiClient.getService().getCompaniesWithDeliveryOrders(orderNo, updateIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getOrder(String orderno) throws Exception{

        return ApiClient.getService().getCheckoutRequest(orderno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> submitScan(String remarks, String orderno) throws Exception{

        return ApiClient.getService().requestCheckout(remarks, orderno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> deleteItem(String ordernos) throws Exception{

        return ApiClient.getService().getOrderDetails(ordernos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getDetail(String userid,
                                        String companyId) throws Exception{

        return ApiClient.getService().saveDriverChecklist(userid, companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> getNotice(String driver_id) throws Exception{

        return ApiClient.getService().getDriverChecklistConfig(driver_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> changeStatus(String orderno,
                                           String status) throws Exception{

        return ApiClient.getService().continueDelivery(orderno, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> submitDelivery(String userid,
                                                String companyId,
                                                String dateFrom,
                                                String dateTo,
                                                String orderFrom,
                                                String orderTo,
                                                String mobile) throws Exception{

        return ApiClient.getService().getDeliveryOrdersOfCompany(userid, companyId, dateFrom, dateTo, orderFrom, orderTo, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> submitFullOrder(String userid,
                                                    String companyId,
                                                    String dateFrom,
                                                    String dateTo,
                                                    String orderFrom,
                                                    String orderTo,
                                                    String mobile,
                                                    String transactionID) throws Exception{

        return ApiClient.getService().getPickupOrdersOfCompany(userid, companyId, dateFrom, dateTo, orderFrom, orderTo, mobile, transactionID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Observable<String> updateStatus(String first, String second) throws Exception{

        return ApiClient.getService().updateCheckin(first, second)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }
}
