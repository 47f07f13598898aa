package com.braviria.internal

internal typealias NetworkStatsProvider = PrefsHolder
