/*
 * Per-request receiver that RequestSender calls on the UI thread: onSuccess with the envelope's
 * data, and onFailure for every other outcome.
 */
package http;

import com.alibaba.fastjson.JSONObject;

/**
 * Hears a request's data when the server's envelope says code 200, and its failure otherwise.
 */
public interface ResponseCallback {
    void onSuccess(JSONObject data, int code);

    /** Hears that the request failed, whether or not a listener shows it. */
    default void onFailure() {
    }
}
