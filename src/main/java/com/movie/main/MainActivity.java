/*
 * Hosts the app's three main screens in a pager that cannot be swiped and is switched by a bottom
 * tab row, then runs a remote config request that may offer an update. onCreate initialises the
 * application object before the base activity's own onCreate and installs the compat splash screen
 * only below Android 12. It then builds the pager and selects the first tab through tab(View).
 * Finally it hands runUpdateCheck to StartupChecker as the callback that starts checkUpdate.
 * checkUpdate stores the returned config before reading its version section.
 */
package com.movie.main;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.movie.component.MovieApplication;
import com.valretro.juicer.view.JViewPager;
import com.valretro.movie.R;

import launcher.LaunchActivity;

import app.settings.HomeFragment;
import app.settings.MeFragment;
import app.settings.MovieListFragment;

import config.ConfigStore;
import config.RequestHelper;

import http.RequestOptions;
import http.ResponseCallback;

import util.AppInfo;
import util.DialogUtils;
import util.SystemUtils;

import startup.StartupChecker;

public final class MainActivity extends LaunchActivity {

    /**
     * Assigned in onCreate before tab(View) is first called; tab(View) reads it, so it must not
     * run before this field is set.
     */
    private JViewPager pager;

    private void checkUpdate() {

        // The request body carries only the installed version code.
        var data = new JSONObject();
        data.put("versionCode", AppInfo.getVersionCode(this));

        // No loading indicator is shown and the request may be cancelled, so the check stays quiet
        // for the user.
        var options = new RequestOptions();
        options.showLoading = false;
        options.cancelable = true;
        RequestHelper.requestPost(this, "https://api.app-service.example/app/core/config/v2", data, options, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json, int code) {
                // The config string is stored before the version section is looked up on the next
                // line.
                ConfigStore.setGlobalConfig(json.getString("config"));

                var configJson = ConfigStore.getConfigObject(MainActivity.this, "version");
                var hasNewVersion = configJson.getBooleanValue("canUpdate");
                // getBooleanValue gives false for a missing key, so an absent or false canUpdate
                // shows no dialog.
                if (!hasNewVersion) {
                    return;
                }

                var remark = configJson.getString("remark");
                // The remark text becomes the dialog message; the user's choice comes back as a
                // Boolean to onUpdateConfirmed.
                DialogUtils.showConfirm(MainActivity.this, remark, confirm -> onUpdateConfirmed(configJson, confirm));
            }

            private void onUpdateConfirmed(JSONObject json, Boolean confirm) {
                // A declined dialog ends the flow with nothing opened.
                if (!confirm) {
                    return;
                }

                var url = json.getString("url");
                // Play Store detail links open the store by package id: a url ending in
                // ?id=com.example.app passes com.example.app to openStore. Any other url goes to
                // openUrl.
                if (url.startsWith("https://play.google.com/store/apps/details")) {
                    Uri uri = Uri.parse(url);
                    var id = uri.getQueryParameter("id");
                    SystemUtils.openStore(MainActivity.this, id);
                } else {
                    SystemUtils.openUrl(MainActivity.this, url);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Ordered before super.onCreate, so the application is initialised by the time the base
        // activity's creation runs.
        MovieApplication.get(this).init();

        super.onCreate(savedInstanceState);

        // VERSION_CODES.S is API 31; only versions below it install the compat splash screen.
        if (SystemUtils.sdkInt() < Build.VERSION_CODES.S) {
            SplashScreen.installSplashScreen(this);
        }

        // 设置界面布局
        setContentView(R.layout.main);

        // 设置JViewPager
        pager = getView(R.id.pager, JViewPager.class);
        // With swiping off, page changes here go through tab(View).
        pager.setDisableScroll(true);
        // A limit of 3 with three pages keeps every page within the offscreen range.
        pager.setOffscreenPageLimit(3);
        // Three identical providers are added; positions 0, 1 and 2 map to the home, movie list
        // and me fragments, and any other position yields null.
        for (int i = 0; i < 3; i++) {
            pager.addPage(new JViewPager.PageProvider() {
                @Override
                public Fragment getItem(int position) {
                    return switch (position) {
                        case 0 -> HomeFragment.newInstance();
                        case 1 -> MovieListFragment.newInstance();
                        case 2 -> MeFragment.newInstance();
                        default -> null;
                    };
                }

                @Override
                public String getPageTitle(int position) {
                    return null;
                }
            }, false);
        }
        // The adapter is notified once, after all three pages are added.
        pager.getAdapter().notifyDataSetChanged();

        // 默认点击首页tab
        LinearLayout tab = getView(R.id.tab, LinearLayout.class);
        // Passing child 0 to tab() both highlights the first tab and shows page 0.
        tab(tab.getChildAt(0));

        // 检查更新
        StartupChecker.start(this, MovieApplication.get(this).getChannel(), ConfigStore.getStoreUrl(this), this::runUpdateCheck);
    }

    /**
     * 处理tab切换
     */
    public void tab(View view) {

        // 取出所有tab
        LinearLayout tab = (LinearLayout) view.getParent();

        // index stays 0 if view is not one of the children, so the first page is shown in that
        // case.
        int index = 0;
        for (int i = 0; i < tab.getChildCount(); i++) {
            // Each tab item must be a LinearLayout with the icon at child 0 and the title at child
            // 1, or the casts throw.
            var tabItem = (LinearLayout) tab.getChildAt(i);
            var icon = (ImageView) tabItem.getChildAt(0);
            var title = (TextView) tabItem.getChildAt(1);

            // Identity comparison: only the matching item is selected and all others cleared. For
            // example, passing the third child sets i = 2 as index and shows page 2.
            if (tabItem == view) {
                icon.setSelected(true);
                title.setSelected(true);
                index = i;
            } else {
                icon.setSelected(false);
                title.setSelected(false);
            }
        }

        // false switches pages without a scroll animation.
        pager.setCurrentItem(index, false);
    }

    /**
     * Given to StartupChecker as a method reference; it only starts checkUpdate.
     */
    private void runUpdateCheck() {
        checkUpdate();
    }

}
