/*
 * Builds and shows the app's dialogs: a message with a single OK button, a two-button confirm
 * whose answer goes to a callback, and a progress dialog. The progress dialog is created here but
 * shown and dismissed by separate calls, so the caller holds it in between.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.function.Consumer;

/**
 * Message, confirm and progress dialogs.
 */
public final class DialogUtils {
    public static void showMessage(Activity activity, String text) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The callback hears true for OK, false for Cancel.
     */
    public static void showConfirm(Activity activity, String text, Consumer<Boolean> callback) {
        // Not cancelable, so neither back nor an outside tap can close it; the callback runs only
        // from one of the two buttons.
        new AlertDialog.Builder(activity).setMessage(text).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.accept(true))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.accept(false)).show();
    }

    public static Dialog createProgressDialog(Activity activity, String message, boolean cancelable,
                                              DialogInterface.OnCancelListener onCancel) {
        var dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancel);
        return dialog;
    }

    public static void show(Dialog dialog) {
        dialog.show();
    }

    public static void dismiss(Dialog dialog) {
        dialog.dismiss();
    }
}
