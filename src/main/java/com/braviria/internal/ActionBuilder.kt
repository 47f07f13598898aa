package com.braviria.internal

internal typealias ActionBuilder = ActionRequestBuilder
