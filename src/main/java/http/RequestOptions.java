package http;

/**
 * How one request shows itself.
 */
public class RequestOptions {
    /** A progress dialog while the request runs. */
    public boolean showLoading;
    /** Whether that dialog can be cancelled. */
    public boolean cancelable;
    /** No call to the default listener, so no toasts, when the request fails. */
    public boolean quiet;
}
