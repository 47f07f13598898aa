package com.braviria.internal

internal typealias UserInfo = TrackerDependency
