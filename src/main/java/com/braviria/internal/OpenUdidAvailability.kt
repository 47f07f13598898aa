package com.braviria.internal

/**
 * Whether the MRGS device id can be read: MrgsServiceDetector.
 */
internal val OpenUdidAvailability: () -> Boolean = MrgsServiceDetector
