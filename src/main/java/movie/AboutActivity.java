package movie;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valretro.common.proxy.ProxyDelegate;
import com.valretro.movie.R;

import config.ConfigStore;
import config.BaseDelegate;

import java.util.Calendar;

import util.AppInfo;
import util.SystemUtils;

public final class AboutActivity extends BaseDelegate {
    public static void startAboutActivity(Context ctx) {
        ctx.startActivity(ProxyDelegate.createIntent(ctx, AboutActivity.class));
    }

    public void feedback(View view) {
        String packageName = getContext().getPackageName();
        // Appending "" turns the numeric version code into a string for the mail body.
        String version = AppInfo.getVersionCode(getContext()) + "";
        String versionName = AppInfo.getVersionName(getContext());
        String cpu = SystemUtils.getCpuAbi();
        // The body leaves blank lines for the user's text above a diagnostics block with package,
        // version code, version name and CPU ABI.
        SystemUtils.sendEmail(getActivity(), ConfigStore.getContactEmail(getContext()),
                "Tincat Movie Feedback", "write your feedback here\n\n\n\n\n" +
                "Package: " + packageName + "\nVersionCode: " + version + "\nVersionName: " + versionName + "\nCPU: " + cpu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // Context.getColor needs API 23 and setStatusBarColor needs API 21, so this screen
        // requires API 23 or higher.
        getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.main_sub_bg));
        getView(R.id.version, TextView.class).setText("Version " + AppInfo.getVersionName(getContext()));
        getView(R.id.cpuAbi, TextView.class).setText(SystemUtils.getCpuAbi());
        getView(R.id.system, TextView.class).setText(Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL + " Android " +
                Build.VERSION.RELEASE);
        // The year comes from the device clock when the screen is created.
        getView(R.id.copyright, TextView.class).setText("© " +
                Calendar.getInstance().get(Calendar.YEAR) + " Acme Studio. all rights reserved");
    }

    public void privacy(View view) {
        SystemUtils.openUrl(getContext(), "https://www.acme.example/app/movie/policy.html");
    }

    public void share(View view) {
        SystemUtils.shareText(getActivity(), "Share Tincat Movie", ConfigStore.getStoreUrl(getContext()));
    }
}
