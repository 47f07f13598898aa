package com.braviria.internal

internal class EventsIsViewEnabledProvider(private val config: RemoteConfig) : Function0<Boolean?> {
  /**
   * @return Boolean? the configured value, or null when not found
   */
  override fun invoke(): Boolean? {
    // Checking has() first keeps an absent key as null instead of optBoolean's false default.
    return if (config.json.has("eventsIsViewEnabled")) {
      config.json.optBoolean("eventsIsViewEnabled")
    } else {
      null
    }
  }
}
