package com.braviria.internal

import android.content.SharedPreferences

/**
 * Preferences are opened only on the first read of prefs.value.
 */
internal class PrefsHolder(
  val prefs: Lazy<SharedPreferences>
) {
  /**
   * Server time of the last answered call, in ms; 0 when there was none yet.
   */
  fun loadLastServerTimestamp(): Long = prefs.value.getLong("tsLastServer", 0L)

  /**
   * Client time of the last answered call, in ms; 0 when there was none yet.
   */
  fun loadLastClientTimestamp(): Long = prefs.value.getLong("tsLastClient", 0L)

  fun saveLastClientTimestamp(timestamp: Long) = prefs.value.edit().putLong("tsLastClient", timestamp).apply()
}
