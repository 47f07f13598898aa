package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.definition.Definition

/**
 * The Context is resolved now, but the "braviria" preferences are opened only on first access.
 */
val BraviriaPrefsFactory: Definition<Lazy<SharedPreferences>> = {
    val context = get<Context>()
    lazy { context.getSharedPreferences("braviria", Context.MODE_PRIVATE) }
}
