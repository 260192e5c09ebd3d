/*
 * Base for screens that run inside ProxyActivity. createIntent names the subclass in the
 * proxyClass extra; ProxyActivity instantiates it and forwards lifecycle events to these hooks.
 * The boolean hooks return true by default, which lets the host's own handling run, and an
 * override returns false to consume the event. The view, string, intent and finish helpers go
 * through the host activity given to setActivity, so they depend on that binding.
 */
package com.valretro.common.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

import ui.ViewBinder;

/**
 * Activity代理类
 */
public abstract class ProxyDelegate {
    /**
     * Set by ProxyActivity right after construction, and set again if an existing delegate is
     * reused.
     */
    private ProxyActivity activity;
    /**
     * Null until setContentView runs; each call replaces it with a new binder.
     */
    protected ViewBinder vm;

    /**
     * Called from the host's onCreate after the host's own super.onCreate has returned.
     */
    protected abstract void onCreate(Bundle savedInstanceState);

    /**
     * 创建intent
     */
    public static Intent createIntent(Context context, Class<? extends ProxyDelegate> clazz) {
        var intent = new Intent(context, ProxyActivity.class);
        // Only the class name travels in the intent, so ProxyActivity has to build the subclass by
        // reflection.
        intent.putExtra("proxyClass", clazz.getName());
        return intent;
    }

    /**
     * 拦截onActivityResult
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // true lets ProxyActivity also run its default handling.
        return true;
    }

    /**
     * 拦截onBackPressed
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * onConfigurationChanged
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * onDestroy
     */
    protected void onDestroy() {
    }

    /**
     * onNewIntent
     */
    protected void onNewIntent(Intent intent) {
    }

    /**
     * onPause
     */
    protected void onPause() {
    }

    /**
     * onRestart
     */
    protected void onRestart() {
    }

    /**
     * 拦截onRestoreInstanceState
     */
    protected boolean onRestoreInstanceState(Bundle savedInstanceState) {
        return true;
    }

    /**
     * onResume
     */
    protected void onResume() {
    }

    /**
     * 拦截onSaveInstanceState
     */
    protected boolean onSaveInstanceState(Bundle outState) {
        return true;
    }

    /**
     * onStart
     */
    protected void onStart() {
    }

    /**
     * onStop
     */
    protected void onStop() {
    }

    protected void setActivity(ProxyActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置layout
     */
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout is set on the host first, and only then is the binder created and bound to
        // this delegate.
        activity.setContentView(layoutResID);

        // 绑定ViewBinder
        vm = new ViewBinder(activity);
        vm.bind(this);
    }

    /**
     * 获取string
     */
    public String getString(int id) {
        return activity.getString(id);
    }

    /**
     * 获取view
     */
    public View getView(int id) {
        return findViewById(id);
    }

    /**
     * 获取view
     */
    @SuppressWarnings("unchecked")
    public <E> E getView(int id, Class<E> clazz) {
        // The cast is unchecked because of erasure: a mismatched clazz fails where the result is
        // used, not here.
        return (E) findViewById(id);
    }

    /**
     * 获取view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Looks only in the host's view hierarchy, so it returns views only after setContentView.
        return (T) activity.findViewById(id);
    }

    /**
     * 获取activity
     */
    public Context getContext() {
        return activity;
    }

    /**
     * 获取activity
     */
    public ProxyActivity getActivity() {
        return activity;
    }

    /**
     * 获取intent
     */
    public Intent getIntent() {
        return activity.getIntent();
    }

    public void finish() {
        // Ends the host activity, which also ends this delegate's lifecycle.
        activity.finish();
    }
}
