/*
 * Hosts a ProxyDelegate whose class name arrives in the intent's proxyClass extra, and forwards
 * lifecycle events to it. onCreate builds the delegate before super.onCreate. Every forwarder
 * first checks that a delegate exists and finishes the activity if it does not. For activity
 * results, back, and state saving and restoring, the delegate's boolean return decides whether the
 * activity's own handling also runs. Each remaining event reaches the activity's own handler first
 * and the delegate after.
 */
package com.valretro.common.proxy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import base.BaseActivity;

import util.StringUtils;

/**
 * 代理Activity
 */
public class ProxyActivity extends BaseActivity {

    private ProxyDelegate proxy;

    /**
     * A missing delegate closes the screen; callers skip the delegate call whenever false comes
     * back.
     */
    private boolean ensureProxy() {
        if (proxy == null) {
            finish();
            return false;
        }
        return true;
    }

    private void initProxy() {
        // An existing delegate is only rebound to this activity instance.
        if (proxy != null) {
            proxy.setActivity(this);
            return;
        }

        try {
            String clazz = getIntent().getStringExtra("proxyClass");
            // With no class name the activity finishes and proxy stays null, so the ensureProxy
            // checks skip every later forward.
            if (StringUtils.isEmpty(clazz)) {
                finish();
                return;
            }

            // The class needs a no-argument constructor the reflective call can use and must
            // extend ProxyDelegate. Any failure, such as an unknown name or a failed cast, is
            // rethrown as RuntimeException and stops creation.
            proxy = (ProxyDelegate) Class.forName(clazz).newInstance();
            proxy.setActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate returns true to let the default handling run as well, or false to consume
        // the result.
        if (ensureProxy() && proxy.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (ensureProxy() && proxy.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ensureProxy()) {
            proxy.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Building and binding the delegate before super.onCreate gives it its host before any
        // forwarded callback can reach it.
        initProxy();
        super.onCreate(savedInstanceState);
        if (ensureProxy()) {
            proxy.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ensureProxy()) {
            proxy.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ensureProxy()) {
            proxy.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ensureProxy()) {
            proxy.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (ensureProxy()) {
            proxy.onRestart();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A false return from the delegate skips the default restore of saved state.
        if (ensureProxy() && proxy.onRestoreInstanceState(savedInstanceState)) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ensureProxy()) {
            proxy.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A false return from the delegate skips the default save of view state into outState.
        if (ensureProxy() && proxy.onSaveInstanceState(outState)) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ensureProxy()) {
            proxy.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ensureProxy()) {
            proxy.onStop();
        }
    }
}
