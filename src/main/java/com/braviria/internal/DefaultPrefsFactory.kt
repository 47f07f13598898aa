package com.braviria.internal

import android.content.SharedPreferences
import org.koin.core.definition.Definition

/**
 * The app's default preferences, where consent tools store the IAB consent values; opened only on
 * first access.
 */
internal val DefaultPrefsFactory: Definition<Lazy<SharedPreferences>> = {
    lazy(DefaultPreferencesProvider(get()))
}
