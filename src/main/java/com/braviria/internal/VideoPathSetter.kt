/*
 * Resets the video fragment's player state, marks preparation as pending, then points the
 * fragment's video view at the file's canonical path.
 */
package com.braviria.internal

import java.io.File

internal class VideoPathSetter(private val instance: VideoFragment) : (File) -> Unit {

    override fun invoke(file: File) {
        instance.mediaPlayer = null
        instance.duration = -1
        instance.lastPosition = -1
        // The pending flag is raised before setVideoPath, so it is already set when the new source
        // begins preparing.
        instance.preparedPending.set(true)
        instance.videoView.setVideoPath(file.canonicalPath)
    }
}
