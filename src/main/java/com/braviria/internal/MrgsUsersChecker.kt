/*
 * Reports whether the class games.my.mrgs.MRGSUsers can be loaded. A missing class logs a warning
 * and returns false.
 */
package com.braviria.internal

internal object MrgsUsersChecker : () -> Boolean {

    override fun invoke(): Boolean {
        return try {
            try {
                Class.forName("games.my.mrgs.MRGSUsers")
                true
            } catch (e: ClassNotFoundException) {
                Logger.CORE.warn("Class games.my.mrgs.MRGSUsers not found!")
                false
            }
        } catch (e: Throwable) {
            false
        }
    }

}
