/*
 * Formats the default zone's current UTC offset, daylight saving included, as a sign plus four
 * digits. For example, -330 minutes gives 5 hours and 30 minutes, so "-0530".
 */
package com.braviria.internal

import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

internal object TimezoneOffsetProvider : Function0<String> {
  override fun invoke(): String {
    val offsetInMinutes: Int = TimeZone.getDefault().getOffset(Date().time) / 1000 / 60
    val hours: Int = abs(offsetInMinutes / 60)
    val minutes: Int = abs(offsetInMinutes % 60)
    val sign = if (offsetInMinutes >= 0) "+" else "-"
    return String.format(Locale.ENGLISH, "%s%02d%02d", sign, hours, minutes)
  }
}
