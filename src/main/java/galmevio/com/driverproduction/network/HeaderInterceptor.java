/*
 * Rewrites each outgoing OkHttp request before it is sent. It can add headers and query
 * parameters, and for POST requests with a FormBody or MultipartBody it adds extra form fields by
 * building a new body. Instances come only from HeaderInterceptorBuilder, whose one setter fills
 * formParams. Requests of other methods or body types go on with only the header and query steps.
 */
package galmevio.com.driverproduction.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    /**
     * The fields are package-private; the builder fills only formParams, and the others start
     * empty.
     */
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    /**
     * Each entry goes to Headers.Builder.add(String), which parses it as a whole "Name: value"
     * line.
     */
    List<String> headerNames = new ArrayList<>();

    private HeaderInterceptor() {
    }

    public static class HeaderInterceptorBuilder {
        HeaderInterceptor interceptor;

        public HeaderInterceptorBuilder() {
            interceptor = new HeaderInterceptor();
        }

        public HeaderInterceptorBuilder addFormParams(Map<String, String> formParams) {
            // putAll copies the entries, so later changes to the caller's map do not reach the
            // interceptor. build returns this same instance, so calling addFormParams after build
            // still changes it.
            interceptor.formParams.putAll(formParams);
            return this;
        }

        public HeaderInterceptor build() {
            return interceptor;
        }

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        Headers.Builder headersBuilder = request.headers().newBuilder();

        // add headers
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        if (headerNames.size() > 0) {
            for (String key :
                    headerNames) {
                headersBuilder.add(key);
            }
            requestBuilder.headers(headersBuilder.build());
        }

        // add query parameters
        if (queryParams.size() > 0) {
            // Each query pair is appended to the URL, so a name already present appears twice.
            // addQueryParams returns null for an empty map, which this guard prevents.
            request = addQueryParams(request.url().newBuilder(), requestBuilder, queryParams);
        }

        // add form parameters
        if (formParams != null && formParams.size() > 0 && request.method().equals("POST")) {
            // FormBody do not override original parameters, so create a new formbody with original fb
            if (request.body() instanceof FormBody) {
                FormBody.Builder builder = new FormBody.Builder();
                if (formParams.size() > 0) {
                    for (Map.Entry<String, String> entry : formParams.entrySet()) {
                        // Interceptor fields go in first and the original fields after, so adding
                        // token=t to username=a gives token=t&username=a; a name present in both
                        // is sent twice.
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
                FormBody fb = (FormBody) request.body();
                int size = fb.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++)
                        builder.add(fb.name(i), fb.value(i));
                }
                requestBuilder.post(builder.build());
                // Built from requestBuilder, so any URL set by addQueryParams above is kept.
                request = requestBuilder.build();
            } else if (request.body() instanceof MultipartBody) {
                // MultiFormBody do not override original parameters, so create a new formbody with original fb
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                // The new builder is form-data with a fresh boundary, so a body of another
                // multipart type is sent as form-data. HashMap order decides the order among
                // several added fields.
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }

                MultipartBody fb = (MultipartBody) request.body();
                List<MultipartBody.Part> list = fb.parts();
                if (list != null && list.size() > 0) {
                    for (MultipartBody.Part part : list) {
                        // The original parts are reused after the added fields, so the token part
                        // leads.
                        builder.addPart(part);
                    }
                }
                requestBuilder.post(builder.build());
                request = requestBuilder.build();
            }
        }

        return chain.proceed(request);
    }

    private Request addQueryParams(HttpUrl.Builder originalHttpUrl, Request.Builder requestBuilder,
                                   Map<String, String> queryParams) {
        if (queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                originalHttpUrl.addQueryParameter(entry.getKey(), entry.getValue());
            }

            requestBuilder.url(originalHttpUrl.build());
            return requestBuilder.build();
        }
        return null;
    }

}
