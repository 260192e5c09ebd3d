/*
 * Wraps platform intents for opening links, the store, mail, sharing and the clipboard, plus a few
 * Build constants; each call builds one intent and starts it at once.
 */
package util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Intents to other apps and facts about the device.
 */
public final class SystemUtils {
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openStore(Context context, String id) {
        // Turns a package id into a market: link, which opens in whatever store app handles that
        // scheme.
        openUrl(context, "market://details?id=" + id);
    }

    public static int sdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getCpuAbi() {
        // The first supported ABI is the device's preferred one.
        return Build.SUPPORTED_ABIS[0];
    }

    public static void sendEmail(Activity activity, String to, String subject, String body) {
        // SENDTO with a mailto URI limits the handlers to mail apps.
        var intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }

    public static void shareText(Activity activity, String title, String text) {
        var intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser carries the plain-text intent as its EXTRA_INTENT extra.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void copyToClipboard(Context context, String text) {
        var clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
