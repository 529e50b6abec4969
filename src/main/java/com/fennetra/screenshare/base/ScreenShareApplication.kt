/*
 * Sets up process-wide state when the app starts and tracks which activity is in front. onCreate
 * publishes the application context, creates the single RetrofitClient, points AppPrefs at private
 * shared preferences, turns on crash collection, forces light mode and schedules a daily proxy
 * ping that runs only with a network. The activity callbacks keep a weak reference to the most
 * recently started activity and post an EventBus ListItem on each start and when the tracked
 * activity stops.
 */
package com.fennetra.screenshare.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.network.RetrofitClient
import app.ui.item.ListItem
import app.util.AppPrefs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.fennetra.screenshare.host.service.PingAllProxyFor24hrService
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

open class ScreenShareApplication : Application(), Application.ActivityLifecycleCallbacks, Configuration.Provider {

    var currentActivity: WeakReference<Activity>? = null

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext

        // Fails fast if a RetrofitClient exists before the application has made one; the
        // synchronized check below then creates it once.
        if (RetrofitClient.instance != null) {
            throw IllegalStateException("RetrofitClient instance is already been created.")
        }

        synchronized(RetrofitClient::class.java) {
            if (RetrofitClient.instance == null) {
                RetrofitClient.instance =
                    RetrofitClient()
            }
        }


        AppPrefs.sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
        registerActivityLifecycleCallbacks(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        val currentNightMode: Int = AppCompatDelegate.getDefaultNightMode()
        // Any mode other than MODE_NIGHT_NO, including following the system setting, is
        // overridden, so the app renders in the light theme.
        if (currentNightMode != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        val constraints = Constraints.Builder().setRequiredNetworkType(
            NetworkType.CONNECTED
        ).build()
        val pingEvery24HrRequest = PeriodicWorkRequest.Builder(
            PingAllProxyFor24hrService::class.java,
            24, TimeUnit.HOURS
        ).setConstraints(constraints).build()

        // KEEP leaves an already scheduled job of this name untouched, so a new app launch does
        // not restart the 24-hour interval.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "PING_EVERY_24_HOUR",
            ExistingPeriodicWorkPolicy.KEEP,
            pingEvery24HrRequest
        )
    }

    /** WorkManager starts on first use with this (default) configuration. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = WeakReference(activity)
        // app came to the foreground
        EventBus.getDefault().post(ListItem(304))
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        if (currentActivity != null) {
            // Only the tracked activity clears it. When activity A opens B, B starts before A
            // stops, so currentActivity is already B and no background event is posted.
            if (currentActivity!!.get() === activity) currentActivity = null
        }
        // app went to the background
        if (currentActivity == null) EventBus.getDefault().post(ListItem(303))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        var appContext: Context? = null
    }
}
