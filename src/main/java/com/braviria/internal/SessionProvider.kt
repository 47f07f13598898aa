package com.braviria.internal

internal typealias SessionProvider = CoordinatorProvider<AdCoordinator>
