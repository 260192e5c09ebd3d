/*
 * Routes app requests through RequestSender with shared defaults. Loading the class installs a
 * default RequestListener that reports each kind of failure as a short toast, and every public
 * variant goes through doRequest. doRequest supplies an empty body when none is given, adds the
 * signature fields when SignInfo reports a signed state, and sends with an empty header map.
 */
package config;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import billing.SignInfo;

import http.RequestListener;
import http.RequestOptions;
import http.RequestSender;
import http.ResponseCallback;

public class RequestHelper {
    static {
        // Installed in the static block, so it is in place before this class sends its first
        // request. Failures and system errors show fixed texts, while the other three error
        // callbacks show the data string as received.
        RequestListener.setDefault(new RequestListener() {
            @Override
            public void onFailure(Context context, Throwable throwable) {
                throwable.printStackTrace();

                Toast.makeText(context, "request failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Context context, RequestOptions requestOptions, ResponseCallback listener, JSONObject response, int code, String data) {
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSystemError(Context context, RequestOptions requestOptions, ResponseCallback listener, JSONObject response, int code, String data) {
                Toast.makeText(context, "system exception", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(Context context, RequestOptions requestOptions, ResponseCallback listener, JSONObject response, int code, String data) {
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestError(Context context, RequestOptions requestOptions, ResponseCallback listener, JSONObject response, int code, String data) {
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void request(@NonNull Activity activity, String url, JSONObject postData, RequestOptions requestOptions, @NonNull ResponseCallback callback) {
        // request sends GET and requestPost sends POST. The quiet variants differ only by
        // setting quiet.
        doRequest(activity, RequestSender.GET, url, postData, requestOptions, callback);
    }

    public static void requestQuietly(@NonNull Activity activity, String url, JSONObject postData, @NonNull ResponseCallback callback) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.quiet = true;
        request(activity, url, postData, requestOptions, callback);
    }

    public static void requestPost(@NonNull Activity activity, String url, JSONObject postData, RequestOptions requestOptions, @NonNull ResponseCallback callback) {
        doRequest(activity, RequestSender.POST, url, postData, requestOptions, callback);
    }

    public static void postQuietly(@NonNull Activity activity, String url, JSONObject postData, @NonNull ResponseCallback callback) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.quiet = true;
        requestPost(activity, url, postData, requestOptions, callback);
    }

    private static void doRequest(Activity activity, int method, String url, JSONObject postData, RequestOptions requestOptions, @NonNull ResponseCallback callback) {
        // A given postData is used as is, so the signature fields below are added to the caller's
        // own object.
        JSONObject requestBody = postData == null ? new JSONObject() : postData;

        // The googleSignature and googleSignedData fields are added only in a signed state;
        // otherwise the body goes out as given.
        if (SignInfo.isSigned()) {
            requestBody.put("googleSignature", SignInfo.getSignature());
            requestBody.put("googleSignedData", SignInfo.getSignedData());
        }

        // The map stays empty, so no extra headers are added here.
        Map<String, String> requestHeaders = new HashMap<>();

        new RequestSender().send(activity, method, url, requestBody, requestHeaders, requestOptions, callback);
    }
}
