/*
 * Writes the server timestamp under the key PrefsHolder.loadLastServerTimestamp reads.
 */
package com.braviria.internal

internal class SaveLastServerTimestamp (
  private val prefsHolder: PrefsHolder,
  private val timestamp: Long
) {
  fun save() = prefsHolder.prefs.value.edit().putLong("tsLastServer", timestamp).apply()
}
