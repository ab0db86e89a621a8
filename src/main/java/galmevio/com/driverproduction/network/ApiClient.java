/*
 * Lazily builds one shared Retrofit service for the driver API. It runs on an OkHttp client that
 * adds a token to POST form bodies, logs request lines and sets timeouts. init must run before
 * getService, which returns null until then.
 */
package galmevio.com.driverproduction.network;

import android.util.Log;

import galmevio.com.driverproduction.App;
import galmevio.com.driverproduction.AppUtils;
import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.network.api.DriverApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static volatile DriverApi service;
    private static volatile OkHttpClient client;
    /**
     * Computed by AppUtils.md5 from a string resource when the class first loads, so
     * App.getAppContext() must already return a context by then.
     */
    private static final String token = new AppUtils().md5(App.getAppContext().getString(R.string.key));

    public static void init(){

        // Double-checked locking: the outer check keeps later calls lock-free, and the inner one
        // stops two threads that both saw null from each building a service. volatile makes the
        // finished service visible to other threads.
        if (service == null) {
            synchronized (ApiClient.class) {
                if (service == null) {

                    initClient();

                    // Scalars is registered before Gson, and Retrofit takes the first converter
                    // that accepts a type, so String results stay raw text. The base URL comes
                    // from the api.url system property or the default, and Retrofit requires it to
                    // end with a slash.
                    Retrofit retrofit = new Retrofit.Builder()
                            .client(client)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .baseUrl(System.getProperty("api.url", "http://api.example/"))
                            .build();
                    service = retrofit.create(DriverApi.class);
                }
            }
        }
    }

    private static void initClient(){
        if (client == null) {
            Map<String, String> headers = new HashMap<>();
            // The map goes to addFormParams, so the token travels as a form field of POST form and
            // multipart bodies, not as an HTTP header.
            headers.put("token", token);

            HeaderInterceptor headerInterceptor = new HeaderInterceptor.HeaderInterceptorBuilder()
                    .addFormParams(headers)
                    .build();

            client = new OkHttpClient.Builder().addInterceptor(headerInterceptor)
                    .addInterceptor(createLogInterceptor())
                    .retryOnConnectionFailure(true)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    private static HttpLoggingInterceptor createLogInterceptor(){

        // request bodies carry the token and passwords, so only the request line is logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("RxRetrofit", "Retrofit====Message:" + message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return logging;
    }

    public static DriverApi getService(){
        return service;
    }
}
