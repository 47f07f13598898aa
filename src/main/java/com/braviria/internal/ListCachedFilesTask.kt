/*
 * Returns the names of regular files directly in the lazily resolved cache directory; subfolders
 * are skipped and a null listing yields an empty list.
 */
package com.braviria.internal

import java.io.File
import java.io.FileFilter
import kotlinx.coroutines.CoroutineScope

internal class ListCachedFilesTask(private val cacheDirLazy: Lazy<File>) : suspend (CoroutineScope) -> List<String> {
    override suspend fun invoke(scope: CoroutineScope): List<String> =
        cacheDirLazy.value.listFiles(FileFilter { file ->
            file.isFile && file.exists()
        })?.map { file ->
            file.name
        } ?: emptyList()
}
