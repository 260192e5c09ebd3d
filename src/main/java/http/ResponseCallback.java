package http;

import com.alibaba.fastjson.JSONObject;

/**
 * Hears a request's data when the server's envelope says code 200.
 */
public interface ResponseCallback {
    void onSuccess(JSONObject data, int code);
}
