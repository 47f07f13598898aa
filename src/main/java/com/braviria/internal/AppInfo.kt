package com.braviria.internal

internal typealias AppInfo = SessionState
