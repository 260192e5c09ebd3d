/*
 * Sends one HTTP request. send shows an optional loading dialog and starts a thread. On that
 * thread, fetch builds the URL, writes any body and reads the status and text, returning a
 * Runnable instead of acting itself. send runs that Runnable on the UI thread after dismissing the
 * dialog, and dispatch then reads the body as an envelope with an integer code, a message and a
 * data object. This way every callback and listener call happens on the UI thread, after the
 * dialog is gone.
 */
package http;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import util.DialogUtils;

/**
 * Sends one request off the UI thread and hands the envelope's outcome back on it.
 */
public class RequestSender {
    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * GET puts the body's fields into the query; POST sends the body as JSON.
     */
    public void send(Activity activity, int method, String url, JSONObject body, Map<String, String> headers,
                     RequestOptions options, ResponseCallback callback) {
        // The dialog is created and shown on the caller's thread, so send has to be called on the
        // UI thread.
        Dialog dialog = options.showLoading
                ? DialogUtils.createProgressDialog(activity, "loading", options.cancelable, null) : null;
        if (dialog != null) {
            DialogUtils.show(dialog);
        }
        new Thread(() -> {
            // fetch does the network work here; whatever it returns runs only after the dialog is
            // dismissed.
            Runnable result = fetch(activity, method, url, body, headers, options, callback);
            activity.runOnUiThread(() -> {
                if (dialog != null) {
                    DialogUtils.dismiss(dialog);
                }
                result.run();
            });
        }).start();
    }

    private Runnable fetch(Activity activity, int method, String url, JSONObject body, Map<String, String> headers,
                           RequestOptions options, ResponseCallback callback) {
        // Decided once per request: quiet requests, and any request sent while no default is set,
        // report only to the callback.
        RequestListener listener = options.quiet ? null : RequestListener.getDefault();
        try {
            StringBuilder target = new StringBuilder(url);
            if (method == GET) {
                for (Map.Entry<String, Object> field : body.entrySet()) {
                    // The first field adds ? unless the url has one, and later fields add &; for
                    // example, "base" with page 2 and q "a b" becomes base?page=2&q=a+b, in the
                    // map's order.
                    target.append(target.indexOf("?") < 0 ? '?' : '&')
                            .append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                            .append(URLEncoder.encode(String.valueOf(field.getValue()), StandardCharsets.UTF_8));
                }
            }
            // openConnection does not connect yet, so the headers and the body flag can still be
            // set.
            HttpURLConnection connection = (HttpURLConnection) new URL(target.toString()).openConnection();
            headers.forEach(connection::setRequestProperty);
            if (method == POST) {
                // setDoOutput turns the default GET into a POST and allows the body to be written.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            // Sends the request if it has not gone yet and waits for the status line; failures
            // here are caught as IOException below.
            int status = connection.getResponseCode();
            // Any status but 200, including other 2xx codes, counts as failure, and the body is
            // not read.
            if (status != HttpURLConnection.HTTP_OK) {
                return () -> {
                    callback.onFailure();
                    if (listener != null) {
                        // response is null and data is short text such as "HTTP 404".
                        listener.onRequestError(activity, options, callback, null, status, "HTTP " + status);
                    }
                };
            }
            String text = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Only the text crosses threads; parsing and dispatch happen later on the UI thread.
            return () -> dispatch(activity, options, callback, listener, text);
        } catch (IOException e) {
            return () -> {
                callback.onFailure();
                if (listener != null) {
                    listener.onFailure(activity, e);
                }
            };
        }
    }

    /** 200 goes to the callback, 500 to onSystemError, any other code to onError. */
    private void dispatch(Activity activity, RequestOptions options, ResponseCallback callback,
                          RequestListener listener, String text) {
        JSONObject response;
        try {
            // A body that is not a JSON object either throws or yields null, and both end up on
            // the bad-response path.
            response = JSON.parseObject(text);
        } catch (RuntimeException e) {
            response = null;
        }
        // The code must be a JSON integer; a string "200" or 200.0 fails here.
        if (response == null || !(response.get("code") instanceof Integer)) {
            callback.onFailure();
            if (listener != null) {
                // 200 here is the HTTP status already seen, not an envelope code.
                listener.onResponseError(activity, options, callback, response, 200, "bad response");
            }
            return;
        }
        int code = response.getIntValue("code");
        // May be null when the envelope has no message; it goes to the listener as data.
        String message = response.getString("message");
        if (code == 200) {
            // data is the envelope's data object, null when absent, and code here is always 200.
            callback.onSuccess(response.getJSONObject("data"), code);
            return;
        }
        // The callback hears of the failure before the listener reports it.
        callback.onFailure();
        if (listener != null && code == 500) {
            listener.onSystemError(activity, options, callback, response, code, message);
        } else if (listener != null) {
            listener.onError(activity, options, callback, response, code, message);
        }
    }
}
