/*
 * Carries BraviriaActivity's settings through an intent as a Parcelable. The private Parcel
 * constructor reads the two ints in the same order that writeToParcel writes them.
 */
package com.braviria.internal

import android.os.Parcel
import android.os.Parcelable

/**
 * Settings BraviriaActivity reads from its intent; windowFlags are applied on each focus gain.
 */
internal class ActivitySettings() : Parcelable {
    var enabled: Boolean = false

    var windowFlags: Int = AdsFragment.DEFAULT_FLAGS

    private constructor(parcel: Parcel) : this() {
        // The flag travels as an int, written as 1 or 0, and any nonzero value reads back as true.
        enabled = parcel.readInt() != 0
        windowFlags = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeInt(windowFlags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ActivitySettings> {
        override fun createFromParcel(parcel: Parcel): ActivitySettings = ActivitySettings(parcel)

        override fun newArray(size: Int): Array<ActivitySettings?> = arrayOfNulls(size)
    }
}
