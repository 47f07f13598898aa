package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.definition.Definition

/**
 * Koin definition opening the app-private "braviria" preferences file.
 */
val PreferencesFactory: Definition<SharedPreferences> = {
    get<Context>().getSharedPreferences("braviria", Context.MODE_PRIVATE)
}
