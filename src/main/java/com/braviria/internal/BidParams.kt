/*
 * Packs a bid id and the with_omid flag into a Bundle for AdsFragment, with activity settings
 * disabled.
 */
package com.braviria.internal

import android.os.Bundle

internal class BidParams(bidId: String, omid: Boolean) {
  val params = Bundle()
  val activitySettings = ActivitySettings()
  val activityClass = AdsFragment::class.java

  init {
    activitySettings.enabled = false
    params.apply {
      putString("bid_id", bidId)
      putBoolean("with_omid", omid)
    }
  }
}
