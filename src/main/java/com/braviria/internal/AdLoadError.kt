package com.braviria.internal

internal typealias AdLoadError = com.braviria.ads.AptError
