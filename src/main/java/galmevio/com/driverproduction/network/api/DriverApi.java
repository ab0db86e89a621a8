/*
 * Declares the HTTP calls of the driver app as a Retrofit interface. Each method is a POST to a
 * server path relative to the base URL, sends form fields or multipart parts, and returns an rx
 * Observable of the response typed as a String. Each parameter maps onto the exact name in its
 * annotation, so renaming an annotation changes what the server receives. With Retrofit's RxJava
 * adapter a call is made only when the Observable is subscribed, so nothing goes out until a
 * caller subscribes.
 */
package galmevio.com.driverproduction.network.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Retrofit builds the implementation, and each path such as login.jsp is resolved under the base
 * URL of the Retrofit instance that creates it.
 */
public interface DriverApi {
    /**
     * The credentials, app version and platform are four plain form fields, URL-encoded in the
     * request body.
     */
    @FormUrlEncoded
    @POST("login.jsp")
    Observable<String> login(@Field("username") String username, @Field("password") String password,
                             @Field("version") String version, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("getCheckoutRequest.jsp")
    Observable<String> getCheckoutRequest(@Field("username") String username);

    @FormUrlEncoded
    @POST("getPickupOrdersToCkeckin.jsp")
    Observable<String> getPickupOrdersToCheckin(@Field("username") String username);

    @FormUrlEncoded
    @POST("updateCheckin.jsp")
    Observable<String> updateCheckin(@Field("username") String username, @Field("orders") String orders);

    /**
     * orderNo is sent as one form value, so a caller that checks out several orders must join them
     * into that one string.
     */
    @FormUrlEncoded
    @POST("updateRequestToCheckout.jsp")
    Observable<String> requestCheckout(@Field("username") String username, @Field("orderNo") String orderNo);

    /**
     * page is an int and goes out as its decimal text, for example page=2.
     */
    @FormUrlEncoded
    @POST("getAllCompaniesWithPickupOrders.jsp")
    Observable<String> getCompaniesWithPickupOrders(@Field("username") String username, @Field("page") int page);

    /**
     * The address, company and mid fields together pick one pickup location. Retrofit leaves null
     * field values out of the form.
     */
    @FormUrlEncoded
    @POST("getPickupOrdersOfOneCompany.jsp")
    Observable<String> getPickupOrdersOfCompany(@Field("address1") String address1, @Field("address2") String address2,
                                                @Field("address3") String address3, @Field("postalcode") String postalcode,
                                                @Field("company") String company, @Field("mid") String mid,
                                                @Field("username") String username, @Field("collectiontimeslot") String collectiontimeslot);

    @FormUrlEncoded
    @POST("getAllCompaniesWithDeliveryOrders.jsp")
    Observable<String> getCompaniesWithDeliveryOrders(@Field("username") String username, @Field("page") int page);

    @FormUrlEncoded
    @POST("getDeliveryOrdersOfOneCompany.jsp")
    Observable<String> getDeliveryOrdersOfCompany(@Field("address1") String address1, @Field("address2") String address2,
                                                  @Field("address3") String address3, @Field("postalcode") String postalcode,
                                                  @Field("company") String company, @Field("mid") String mid,
                                                  @Field("username") String username);

    @FormUrlEncoded
    @POST("getOrderDetails.jsp")
    Observable<String> getOrderDetails(@Field("orderNo") String orderNo);

    @FormUrlEncoded
    @POST("getCheckoutConfirm.jsp")
    Observable<String> getCheckoutConfirm(@Field("username") String username);

    /**
     * Multipart upload: the file part carries its own name and content headers, while Subfolder is
     * sent as an HTTP header, not as a part.
     */
    @Headers("Connection: Keep-Alive")
    @Multipart
    @POST("uploadFile.jsp")
    Observable<String> uploadFile(@Part MultipartBody.Part file, @Header("Subfolder") String subfolder);

    /**
     * Posts to the same endpoint as uploadFile, with one extra multiDeliveryPk part whose content
     * type comes from the RequestBody the caller builds.
     */
    @Headers("Connection: Keep-Alive")
    @Multipart
    @POST("uploadFile.jsp")
    Observable<String> uploadMultiDeliveryFile(@Part MultipartBody.Part file, @Header("Subfolder") String subfolder,
                                               @Part("multiDeliveryPk") RequestBody multiDeliveryPk);

    @FormUrlEncoded
    @POST("updateConfirmToCheckout.jsp")
    Observable<String> confirmCheckout(@Field("username") String username, @Field("orderNo") String orderNo);

    @FormUrlEncoded
    @POST("updateStartToDeliveryTime.jsp")
    Observable<String> startDelivery(@Field("address1") String address1, @Field("address2") String address2,
                                                       @Field("address3") String address3, @Field("postalcode") String postalcode,
                                                       @Field("company") String company, @Field("mid") String mid,
                                                       @Field("username") String username);

    @FormUrlEncoded
    @POST("updateStartToCollectTime.jsp")
    Observable<String> startCollect(@Field("address1") String address1, @Field("address2") String address2,
                                    @Field("address3") String address3, @Field("postalcode") String postalcode,
                                    @Field("company") String company, @Field("collectiontimeslot") String collectiontimeslot,
                                    @Field("mid") String mid,
                                    @Field("username") String username);

    /**
     * status, orderNo and remarks are sent as separate fields alongside username.
     */
    @FormUrlEncoded
    @POST("updatePickupOfOneCompany.jsp")
    Observable<String> updateCollectionStatus(@Field("username") String username, @Field("status") String status,
                                              @Field("orderNo") String orderNo, @Field("remarks") String remarks);

    @FormUrlEncoded
    @POST("getPictures.jsp")
    Observable<String> getPictures(@Field("username") String username);

    @FormUrlEncoded
    @POST("getOneCompanyPickupDetails.jsp")
    Observable<String> getCompanyCollectionDetails(@Field("address1") String address1, @Field("address2") String address2,
                                                   @Field("address3") String address3, @Field("postalcode") String postalcode,
                                                   @Field("company") String company, @Field("mid") String mid,
                                                   @Field("username") String username, @Field("collectiontimeslot") String collectiontimeslot);

    @FormUrlEncoded
    @POST("updateDeliveryOfOneCompany.jsp")
    Observable<String> updateDeliveryStatus(@Field("username") String username, @Field("status") String status,
                                            @Field("orderNo") String orderNo, @Field("remarks") String remarks);

    @FormUrlEncoded
    @POST("getOneCompanyDeliveryDetails.jsp")
    Observable<String> getCompanyDeliveryDetails(@Field("address1") String address1, @Field("address2") String address2,
                                                 @Field("address3") String address3, @Field("postalcode") String postalcode,
                                                 @Field("company") String company, @Field("mid") String mid,
                                                 @Field("username") String username);

    /**
     * The field name here is lowercase orderno, unlike the orderNo of other calls, and the server
     * receives exactly this spelling.
     */
    @FormUrlEncoded
    @POST("updateOneContinueDelivery.jsp")
    Observable<String> continueDelivery(@Field("username") String username, @Field("orderno") String orderno);

    @FormUrlEncoded
    @POST("changePassword.jsp")
    Observable<String> changePassword(@Field("username") String username, @Field("password") String password);

    /**
     * Keyed by a token field rather than by username.
     */
    @FormUrlEncoded
    @POST("getDriverChecklistConfig.jsp")
    Observable<String> getDriverChecklistConfig(@Field("token") String token);

    /**
     * checklistResult is one string field, so any structured checklist result must be serialized
     * by the caller.
     */
    @FormUrlEncoded
    @POST("saveDriverChecklist.jsp")
    Observable<String> saveDriverChecklist(@Field("username") String username, @Field("checklistResult") String checklistResult);
}
