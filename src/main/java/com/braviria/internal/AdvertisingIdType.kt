/*
 * The kinds of id that AdvertisingIds keys its providers by.
 */
package com.braviria.internal

internal enum class AdvertisingIdType {
    GAID,
    OAID,
    AFID,
    ASID,
    ODID,
    MRGS_DEVICE_ID
}
