package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Loads a local ad file and posts it; on failure logs and dispatches an error event
 */
internal class LoadFileJob(
    private val vm: AdViewModel,
    private val path: String
) {
    suspend fun run() {
        try {
            val repository = vm.useCase.repository
            val file: File = withContext(MainThread.apiDispatcher.value) {
                repository.loadLocalFile(vm.bidId, path)
            }

            vm.mutableVideoFile.postValue(file)
        } catch (e: Exception) {
            // The failure is both logged and dispatched as an ErrorEvent with category FILE_LOAD.
            val message = "Couldn't load file: $path"
            val error = AptError(message, e)
            Logger.ADS.log(message, error)

            vm.dispatch(ErrorEvent(error, ErrorCategory.FILE_LOAD))
        }
    }
}
