package com.braviria.internal

internal typealias FileLoader = FileDownloader
