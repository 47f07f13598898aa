package com.braviria.internal

/**
 * One per Koin application: BraviriaSdk activates OMID while holding this object's monitor, so
 * two initializations never activate it twice.
 */
internal class OmidActivator

