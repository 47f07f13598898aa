package com.braviria.internal

import java.io.File

/**
 * True when any of the directories holds an "su" file.
 */
internal object RootPathChecker : (Array<String>) -> Boolean {
    override fun invoke(paths: Array<String>): Boolean = paths.any { File(it, "su").exists() }
}
