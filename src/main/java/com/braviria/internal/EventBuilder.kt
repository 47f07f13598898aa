package com.braviria.internal

internal typealias EventBuilder = AnalyticsEventPopulator
