package com.braviria.internal

import android.content.SharedPreferences

/**
 * Preferences are opened only on the first read of prefs.value.
 */
internal class PrefsHolder(
  val prefs: Lazy<SharedPreferences>
)
