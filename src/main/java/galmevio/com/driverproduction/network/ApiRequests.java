package galmevio.com.driverproduction.network;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.d_2;
import rx.schedulers.Schedulers;

public class ApiRequests {

    public static d_2<String> login(String user_name,
                                    String password) throws Exception{

        return ApiClient.getService().login(user_name, password, "0.1", "driver_android")
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> uploadRecord(String orderno,
                                           String collectstatus,
                                           String scanned,
                                           String weight) throws Exception{

        return ApiClient.getService().updatePickupStatus(orderno, collectstatus, scanned, weight)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getChecklist(String userid) throws Exception{

        return ApiClient.getService().getPickupOrdersToCheckin(userid)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> submitCheckin(String qrcode,
                                            String odometer,
                                            String username,
                                            String ordernos) throws Exception{

        return ApiClient.getService().updateDeliveryStatus(qrcode, odometer, username, ordernos)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> submitSummary(String orderno,
                                            String unscanned,
                                            String reason,
                                            String odometer,
                                            String collectionorders,
                                            String startodometer,
                                            String driverid,
                                            String transactionID) throws Exception{

        return ApiClient.getService().startCollect(orderno, unscanned, reason, odometer, collectionorders, startodometer, driverid, transactionID)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getProfile(String orderNo) throws Exception{

        return ApiClient.getService().getPictures(orderNo)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> updateCount(String orderNo, int updateIndex) throws Exception{

        return ApiClient.getService().getCompaniesWithPickupOrders(orderNo, updateIndex)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> logout(String qrcode) throws Exception{

        return ApiClient.getService().getCheckoutConfirm(qrcode)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> updatePassword(String orderNo, String password) throws Exception{

        return ApiClient.getService().confirmCheckout(orderNo, password)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> uploadImageWithNote(String imgPath, String token, String note) {

        File file = new File(imgPath);
        RequestBody requestFile;
        requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part multiPart = MultipartBody.Part.createFormData(token, file.getName(), requestFile);

        RequestBody description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), note);

        return ApiClient.getService().uploadMultiDeliveryFile(multiPart, token, description)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> submitRoute(String orderno, String unscanned, String reason, String odometerno, String deliveryorders, String startodometer, String transaction_no) throws Exception{

        return ApiClient.getService().startDelivery(orderno, unscanned, reason, odometerno, deliveryorders, startodometer, transaction_no)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> uploadImage(String imgPath, String token) {

        File file = new File(imgPath);
        RequestBody requestFile;
        requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part multiPart = MultipartBody.Part.createFormData(token, file.getName(), requestFile);

        return ApiClient.getService().uploadFile(multiPart, token)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> queryOrder(String companyId, String dateFrom) throws Exception {

        return ApiClient.getService().changePassword(companyId, dateFrom)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getCompanyDetails(String userid,
                                                String companyId,
                                                String dateFrom,
                                                String dateTo,
                                                String orderFrom,
                                                String orderTo,
                                                String mobile) throws Exception{

        return ApiClient.getService().getCompanyDetails(userid, companyId, dateFrom, dateTo, orderFrom, orderTo, mobile)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getFullCompanyDetails(String userid,
                                                    String companyId,
                                                    String dateFrom,
                                                    String dateTo,
                                                    String orderFrom,
                                                    String orderTo,
                                                    String mobile,
                                                    String transactionID) throws Exception{

        return ApiClient.getService().getCompanyPickupDetails(userid, companyId, dateFrom, dateTo, orderFrom, orderTo, mobile, transactionID)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> setItemCount(String orderNo, int updateIndex) throws Exception{

        return ApiClient.getService().getCompaniesWithDeliveryOrders(orderNo, updateIndex)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getOrder(String orderno) throws Exception{

        return ApiClient.getService().getCheckoutRequest(orderno)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> submitScan(String remarks, String orderno) throws Exception{

        return ApiClient.getService().requestCheckout(remarks, orderno)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getOrderDetails(String ordernos) throws Exception{

        return ApiClient.getService().getOrderDetails(ordernos)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getDetail(String userid,
                                        String companyId) throws Exception{

        return ApiClient.getService().saveDriverChecklist(userid, companyId)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getNotice(String driver_id) throws Exception{

        return ApiClient.getService().getDriverChecklistConfig(driver_id)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> changeStatus(String orderno,
                                           String status) throws Exception{

        return ApiClient.getService().continueDelivery(orderno, status)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getDeliveryDetail(String userid,
                                                String companyId,
                                                String dateFrom,
                                                String dateTo,
                                                String orderFrom,
                                                String orderTo,
                                                String mobile) throws Exception{

        return ApiClient.getService().getDeliveryOrdersOfCompany(userid, companyId, dateFrom, dateTo, orderFrom, orderTo, mobile)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> getFullDeliveryDetail(String userid,
                                                    String companyId,
                                                    String dateFrom,
                                                    String dateTo,
                                                    String orderFrom,
                                                    String orderTo,
                                                    String mobile,
                                                    String transactionID) throws Exception{

        return ApiClient.getService().getCompanyDeliveryDetails(userid, companyId, dateFrom, dateTo, orderFrom, orderTo, mobile, transactionID)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }

    public static d_2<String> postData(String first, String second) throws Exception{

        return ApiClient.getService().postData(first, second)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(Schedulers.io());
    }
}
