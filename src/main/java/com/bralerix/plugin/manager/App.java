/*
 * Sets up process-wide services when the application starts and provides a shared background
 * worker thread. onCreate first stores the instance that getAppContext returns. It then starts the
 * worker, initializes analytics, cross-promotion, image loading and config, and logs a launch
 * event. After that it registers receivers, runs a one-time receiver install when no version has
 * been stored, and finally hooks activity lifecycle tracking. The memory callbacks pass straight
 * through to Glide's cache.
 */
package com.bralerix.plugin.manager;

import app.store.ApplicationInitializer;
import app.store.AppUtils;
import core.base.stats.Analytics;
import app.resource.values.ImageLoaderHelper;
import core.kit.event.TrackEvent.ParamsBuilder;
import core.kit.tools.misc.ActivityTracker;
import shared.store.prefs.local.PrefUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.dripping.red.rose.R;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.ReceiverInstaller;
import com.smartcross.app.CrossPromo;

public class App extends MultiDexApplication {

    /**
     * Null until onCreate runs; it is set there before any initializer, so getAppContext is
     * already usable by the initializers that follow.
     */
    private static App instance;

    private static Handler workerHandler;

    private static HandlerThread workerThread;

    /**
     * Queues the task on the shared worker thread behind earlier posts, and drops null tasks. If
     * no handler is available, a fresh thread runs the task instead, with no ordering against
     * other tasks.
     */
    public static void postToWorker(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Handler handler = getWorkerHandler();
        if (handler != null) {
            handler.post(runnable);
        } else {
            new Thread(runnable).start();
        }
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Lazily creates one HandlerThread and a Handler on its looper. The method is synchronized on
     * the class, so concurrent first calls cannot start two threads, and every later call returns
     * the same handler.
     */
    public static synchronized Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("Worker");
            workerThread.start();

            workerHandler = new Handler(workerThread.getLooper());
        }

        return workerHandler;
    }

    /**
     * Keeps ActivityTracker in step with live activities: each created activity is added and
     * prepared, and each destroyed one is removed. The other callbacks do nothing.
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.add(activity);
                ActivityTracker.prepare(activity);
            }

            @Override public void onActivityDestroyed(Activity activity) {
                ActivityTracker.remove(activity);
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityPaused(Activity activity) {
            }

            @Override public void onActivityResumed(Activity activity) {
            }
        });
    }

    /**
     * Tells the first launch apart from later starts using the app_launch preference, which
     * defaults to true. The first launch logs app_launch with the app name, app version and
     * keyboard package version, then clears the flag. Any later call logs app_start with no
     * parameters.
     */
    public void trackAppLaunch() {
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("app_launch", true)) {
            String pkg = AppUtils.getKeyboardPackage(this);
            ParamsBuilder params = new ParamsBuilder();
            params.put("name", getString(R.string.app_name));
            params.put("app_version", AppUtils.getAppVersion(this) + "");
            params.put("kbd_version", AppUtils.getPackageVersion(this, pkg) + "");
            Analytics.logEvent(this, "app_launch", getPackageName(), params);
            // commit writes to disk synchronously, so the flag change is posted to the worker
            // thread instead of being run on the main thread.
            postToWorker(new Runnable() {
                @Override
                public void run() {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("app_launch", false)
                            .commit();
                }
            });
        } else {
            Analytics.logEvent(this, "app_start", getPackageName(), null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        new ApplicationInitializer.Builder().build(false);
        // Starts the worker thread now rather than on the first post.
        getWorkerHandler();
        Analytics.init(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        CrossPromo.init(getApplicationContext());
        ImageLoaderHelper.getInstance().init(getApplicationContext());
        ConfigManager.getInstance().init();

        trackAppLaunch();
        BootReceiver.register(this);

        PackageInstallReceiver.register(this);
        // A stored value of 0 means no version was ever recorded. The receiver installer therefore
        // runs only then, and not on upgrades from an install that already recorded a version.
        int lastVersion = PrefUtils.getInt(this, "last_version", 0);
        boolean firstTimeLoad = lastVersion == 0;
        if (firstTimeLoad) {
            ReceiverInstaller installer = new ReceiverInstaller(this);
            installer.install();
        }

        // remember the current version code
        if (13 != lastVersion) {
            // Written only when it differs, so repeated launches of the same version skip the
            // write.
            PrefUtils.putInt(this, "last_version", 13);
        }

        registerLifecycleCallbacks();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory bitmap cache when the system reports low memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide decides how much of its cache to free from the given trim level.
        Glide.get(this).trimMemory(level);
    }

}
