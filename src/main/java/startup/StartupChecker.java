/*
 * Gates startup on where the app was installed from. A copy on the "google" channel that the Play
 * Store app did not install gets a confirm dialog and may open storeUrl, and only then is onPassed
 * called. Every other copy calls onPassed at once.
 */
package startup;

import android.app.Activity;

import util.DialogUtils;
import util.SystemUtils;

/**
 * Startup check: a store-channel copy that the store did not install is offered the store page
 * before the app goes on.
 */
public final class StartupChecker {

    public static void start(Activity activity, String channel, String storeUrl, Runnable onPassed) {
        var installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        if (!"google".equals(channel) || "com.android.vending".equals(installer)) {
            onPassed.run();
            return;
        }
        DialogUtils.showConfirm(activity, "This copy was not installed from Google Play. Get the app there?", confirm -> {
            if (confirm) {
                SystemUtils.openUrl(activity, storeUrl);
            }
            // Runs whichever button was pressed, so startup goes on after OK or Cancel alike.
            onPassed.run();
        });
    }
}
