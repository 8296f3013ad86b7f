/*
 * Runs once per process before any screen opens. It fills the shared AppConfig from
 * assets/config.xml, records the cache directory in Constants, opens the greenDAO session whose
 * IpModelDao is kept in a static field, and starts UpdateFilterIpService with the stored filter
 * version. The Retrofit ServerAPI is built once, when the class loads, and is shared through
 * getServerAPI(). The config is loaded before the database and the service are set up.
 */
package com.telvolio.webapp;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.DaoMaster;
import com.telvolio.webapp.db.IpModelDao;
import com.telvolio.webapp.modes.GuideImages;
import com.telvolio.webapp.service.UpdateFilterIpService;
import com.telvolio.webapp.utils.SPUtils;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Start-up: reads the settings (assets/config.xml) into AppConfig, opens the ad-host database and
 * starts the ad-host list update.
 */
public class MainApplication extends Application {

    /**
     * Shared DAO for the ad-host table; it stays null until onCreate assigns it.
     */
    public static IpModelDao ipDao;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Answers are delivered on the main thread, as Retrofit does on a device.
     */
    private static final ServerAPI serverAPI = new Retrofit.Builder()
            .baseUrl(ServerAPI.BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    // Posting, instead of running the command directly, moves Retrofit's callbacks
                    // off its worker threads.
                    mainHandler.post(command);
                }
            })
            .build()
            .create(ServerAPI.class);

    @Override
    public void onCreate() {
        super.onCreate();
        loadConfig();
        Constants.CACHE_PATH = getCacheDir().getAbsolutePath();
        // Opens or creates webapp.db synchronously on the main thread during start-up.
        ipDao = new DaoMaster(new DaoMaster.DevOpenHelper(this, "webapp.db").getWritableDb())
                .newSession().getIpModelDao();
        Intent intent = new Intent(this, UpdateFilterIpService.class);
        // The stored filter version defaults to "0" when it was never saved; the service receives
        // it as the extra "vno".
        intent.putExtra("vno", (String) SPUtils.get(this, "filter_vno", "0"));
        startService(intent);
    }

    /**
     * Fills the instance made by AppConfig's constructor, so it keeps its layout config and field
     * defaults, then lets it settle the menus and colours.
     */
    private void loadConfig() {
        XStream xStream = new XStream();
        // The annotations give the XML element names, and allowTypes lets XStream's security
        // framework build these two classes from the file.
        xStream.processAnnotations(new Class[]{AppConfig.class, GuideImages.class});
        xStream.allowTypes(new Class[]{AppConfig.class, GuideImages.class});
        AppConfig appConfig = AppConfig.getInstance(this);
        try {
            InputStream in = getAssets().open("config.xml");
            // fromXML with a root object fills the given instance instead of creating a new one.
            xStream.fromXML(in, appConfig);
            in.close();
        } catch (IOException e) {
            // A missing or unreadable config file stops the app at start-up instead of running on
            // the constructor defaults.
            throw new RuntimeException(e);
        }
        // Runs after parsing, so it works on the values read from the file.
        appConfig.initAppConfig(this);
    }

    public static ServerAPI getServerAPI() {
        return serverAPI;
    }
}
