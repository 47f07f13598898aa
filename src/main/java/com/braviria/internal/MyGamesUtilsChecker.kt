/*
 * Reports whether the class games.my.mrgs.internal.mygames.MyGamesUtils can be loaded. A missing
 * class logs a warning and returns false.
 */
package com.braviria.internal

internal object MyGamesUtilsChecker : () -> Boolean {

    override fun invoke(): Boolean {
        return try {
            try {
                Class.forName("games.my.mrgs.internal.mygames.MyGamesUtils")
                true
            } catch (e: ClassNotFoundException) {
                Logger.CORE.warn("Class games.my.mrgs.internal.mygames.MyGamesUtils not found!")
                false
            }
        } catch (e: Throwable) {
            false
        }
    }

}
