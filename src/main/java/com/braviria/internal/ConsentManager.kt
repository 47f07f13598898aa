package com.braviria.internal

internal typealias ConsentManager = EventSender
