/*
 * Before its initView() runs, each screen gets AppConfig, itself as the context and a Gson. It is
 * registered with ScreenManager for its lifetime.
 */
package com.telvolio.webapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.manage.ScreenManager;

/**
 * Base of the app's screens: settings, context and gson ready before initView() runs.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected AppConfig mAppConfig;
    protected Context mcontext;
    protected Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppConfig = AppConfig.getInstance(this);
        mcontext = this;
        gson = new Gson();
        // Paired with popActivity in onDestroy.
        ScreenManager.getScreenManager().pushActivity(this);
        // Called last, so subclasses can use mAppConfig, mcontext and gson inside initView().
        initView();
    }

    public abstract void initView();

    /**
     * An empty default, so subclasses that set no click listener need not override it.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}
