/*
 * Opens the app-private shared preferences file named after the package with a "_preferences"
 * suffix, on every call.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

internal class DefaultPreferencesProvider(private val context: Context) :
    () -> SharedPreferences {
    override fun invoke() = context.getSharedPreferences(
        "${context.packageName}_preferences",
        Context.MODE_PRIVATE
    )
}
