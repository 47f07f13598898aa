/*
 * Reports whether the MRGService class can be loaded by this class's loader, logging a warning and
 * returning false when it is not found. Loading the class also runs its static initialisation.
 */
package com.braviria.internal

import android.provider.Settings

/**
 * Checks that MRGService is available
 */
internal object MrgsServiceDetector : () -> Boolean {

    override fun invoke(): Boolean =
        try {
            try {
                Class.forName("games.my.mrgs.MRGService")
                true
            } catch (_: ClassNotFoundException) {
                Logger.CORE.warn("Class games.my.mrgs.MRGService not found!")
                false
            }
        } catch (ex: Settings.SettingNotFoundException) {
            Logger.CORE.warn("MRGS device id is not available, cause: $ex")
            false
        }
}
