package com.braviria.internal

/**
 * The video player reported an error; [what] and [extra] are MediaPlayer's codes.
 */
internal class MediaPlayerError(what: Int, extra: Int) :
    AdException(10011, "MediaPlayer error: what=$what, extra=$extra", null)
