package com.braviria.internal.mediation

import android.content.Context

import com.braviria.InternalAPI
import com.braviria.internal.BraviriaException
import com.braviria.internal.DefaultMediationAdapter

import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

/**
 * The interface for adapters that integrate the SDK with mediation SDKs.
 *
 */
@InternalAPI
interface MediationAdapter {

  /**
   * Initialize
   *
   * @param context Android Context
   * @param appKey Braviria application key
   * @throws BraviriaException if SDK cannot be initialized
   */
  @Throws(BraviriaException::class)
  fun initialize(context: Context, appKey: String)

  val isInitialized: Boolean

  val version: String

  fun enableDebug(isDebuggable: Boolean)

  /**
   * The error is optional and defaults to null.
   */
  fun log(message: String, error: Throwable? = null)

  /**
   * Stores the callback that starts impression listening. The custom adapter uses it to register
   * with IronSource.
   */
  fun setImpressionListeningActivator(onActivate: () -> Unit)

  fun onImpressionSuccess(impressionData: MediationImpressionData)

  companion object {
    @JvmStatic
    fun newAdapter(): MediationAdapter {
      // Each call returns a new DefaultMediationAdapter instance.
      return DefaultMediationAdapter()
    }
  }
}
