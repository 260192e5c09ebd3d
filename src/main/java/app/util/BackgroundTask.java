/*
 * Shows a progress dialog, then runs Callback.doInBackground on a new thread. Afterwards, on the
 * activity's UI thread, it dismisses the dialog and passes the result to onComplete. The dialog is
 * shown before the thread starts, so run has to be called on the UI thread.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;

import util.DialogUtils;

/**
 * Runs work on a background thread while a progress dialog shows, then hands the result to the UI thread.
 */
public final class BackgroundTask {
    public static class Options {
        public String message;
    }

    /**
     * Handed to doInBackground (its callers report no progress through it).
     */
    public static final class ProgressController {
    }

    public interface Callback {
        Object doInBackground(ProgressController progressController);

        void onComplete(Object result);
    }

    public static void run(Activity activity, Options options, Callback callback) {
        Dialog dialog = DialogUtils.createProgressDialog(activity, options.message, false, null);
        DialogUtils.show(dialog);
        var controller = new ProgressController();
        new Thread(() -> {
            // Runs off the UI thread, so doInBackground must not touch views.
            Object result = callback.doInBackground(controller);
            // The dismiss and onComplete run together on the UI thread, so onComplete may update
            // views.
            UiThreadUtils.runOnUiThread(activity, () -> {
                DialogUtils.dismiss(dialog);
                callback.onComplete(result);
            });
        }).start();
    }
}
