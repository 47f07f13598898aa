/*
 * Reports whether the device looks rooted. It returns true if Superuser.apk exists under
 * /system/app; otherwise it returns what RootPathChecker gives for the PATH entries, and then for
 * a fixed list of directories. An unset or empty PATH gives false without checking the fixed list,
 * and any exception is logged and gives false.
 */
package com.braviria.internal

import java.io.File

internal object RootDetector : () -> Boolean {
  override fun invoke(): Boolean {
    return try {
      val superuserFile = File("/system/app/Superuser.apk")
      if (superuserFile.exists()) {
        true
      } else {
        val path = System.getenv("PATH")
        if (!path.isNullOrEmpty()) {
          // Splitting "a:b:" gives a and b, since trailing empty entries are dropped; an empty
          // entry in the middle, as in "a::b", is kept.
          val pathsToCheckRoot = path.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
          // PATH directories first, then the well-known locations
          RootPathChecker(pathsToCheckRoot) || RootPathChecker(
            arrayOf(
              "/sbin/",
              "/system/bin/",
              "/system/xbin/",
              "/data/local/xbin/",
              "/data/local/bin/",
              "/system/sd/xbin/",
              "/system/bin/failsafe/",
              "/data/local/"
            )
          )
        } else {
          false
        }
      }
    } catch (e: Exception) {
      Logger.CORE.error("Couldn't check whether device is rooted", null)
      false
    }
  }
}
