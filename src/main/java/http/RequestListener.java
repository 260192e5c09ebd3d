/*
 * Abstract sink for request failures, with one process-wide default held in a static field.
 * RequestSender reads that default when a request is fetched, unless the request is quiet. For
 * each failed request it calls exactly one of the five methods, on the UI thread, and only after
 * ResponseCallback.onFailure.
 */
package http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Handles failed requests; the default one serves every request that is not quiet.
 */
public abstract class RequestListener {
    /**
     * Null until setDefault runs; RequestSender then reports failures only to each request's
     * callback.
     */
    private static RequestListener defaultListener;

    /**
     * RequestSender reads the default once per request, so a replacement affects only requests
     * fetched after this call.
     */
    public static void setDefault(RequestListener listener) {
        defaultListener = listener;
    }

    public static RequestListener getDefault() {
        return defaultListener;
    }

    /** The request could not be sent or read. */
    public abstract void onFailure(Context context, Throwable throwable);

    /** The envelope's code is neither 200 nor 500; data is its message. */
    public abstract void onError(Context context, RequestOptions requestOptions, ResponseCallback listener, JSONObject response, int code, String data);

    /** The envelope's code is 500; data is its message. */
    public abstract void onSystemError(Context context, RequestOptions requestOptions, ResponseCallback listener, JSONObject response, int code, String data);

    /** The body is not an envelope; code is the HTTP status. */
    public abstract void onResponseError(Context context, RequestOptions requestOptions, ResponseCallback listener, JSONObject response, int code, String data);

    /** The HTTP status is not 200. */
    public abstract void onRequestError(Context context, RequestOptions requestOptions, ResponseCallback listener, JSONObject response, int code, String data);
}
