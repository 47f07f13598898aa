package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.os.ConfigurationCompat
import java.util.UUID

/**
 * The app's own values sent in every message's env and read by the page (APTEnv). Each value is
 * read once, on first use.
 */
internal class AppInfo(
    val context: Context,
    val prefs: Lazy<SharedPreferences>,
) {
    val appBundle: Lazy<String> = lazy { context.packageName }

    /**
     * The package of the store that installed the app; null when unknown (e.g. side-loaded).
     */
    val appInstallerName: Lazy<String?> = lazy {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            Logger.CORE.log("Couldn't read installer name", e)
            null
        }
    }

    /**
     * A random id made on the first run and kept in the preferences, so it lasts as long as the
     * app's data.
     */
    val appInstanceId: Lazy<String> = lazy {
        synchronized(this) {
            prefs.value.getString(INSTANCE_ID_KEY, null)
                ?: UUID.randomUUID().toString().also { prefs.value.edit().putString(INSTANCE_ID_KEY, it).apply() }
        }
    }

    val appVersion: Lazy<String?> = lazy { packageInfo()?.versionName }

    val appBuild: Lazy<Long?> = lazy {
        packageInfo()?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else @Suppress("DEPRECATION") it.versionCode.toLong()
        }
    }

    /**
     * The language of the app's current resources, e.g. "en".
     */
    val appLang: Lazy<String> = lazy {
        ConfigurationCompat.getLocales(context.resources.configuration)[0]?.language ?: ""
    }

    private fun packageInfo() = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        Logger.CORE.log("Couldn't read package info", e)
        null
    }

    private companion object {
        const val INSTANCE_ID_KEY = "idAppInstance"
    }
}
