/*
 * The stages of an advert's life; Advert.show requires READY.
 */
package com.braviria.internal

internal enum class AdvertState {
    LOADING,
    READY,
    ERROR,
    FINISHED
}
