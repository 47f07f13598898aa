package com.braviria

import android.content.Context
import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.internal.BraviriaException
import com.braviria.internal.BraviriaSdk

/**
 * The SDK. There is one instance per process: [getInstance].
 */
interface Braviria {

    val params: BraviriaParams

    val config: BraviriaConfig

    fun getVersion(): String

    /**
     * Starts the SDK. A second call only logs a warning.
     *
     * @throws BraviriaException if the app key is blank
     */
    @Throws(BraviriaException::class)
    fun initialize(context: Context, appKey: String)

    fun isInitialized(): Boolean

    /**
     * Loads an ad; the result reaches [callback] on the main thread.
     */
    fun loadAd(request: AdRequest, callback: AdLoadCallback)

    companion object {
        /**
         * The one SDK object of the process.
         */
        internal val sdk: BraviriaSdk by lazy { BraviriaSdk() }

        @JvmStatic
        fun getInstance(): Braviria = sdk
    }
}
