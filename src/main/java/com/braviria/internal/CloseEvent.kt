package com.braviria.internal

import com.braviria.ads.AptError

/**
 * The ad is to be closed; a non-null error closes it as failed.
 */
internal class CloseEvent(source: EventSource, val error: AptError?) : Event(source)
