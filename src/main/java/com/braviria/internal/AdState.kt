package com.braviria.internal

import androidx.fragment.app.Fragment
import com.braviria.ads.AptError
import org.json.JSONObject

/**
 * States of the ad screen, posted on AdViewModel.state and handled by AdsFragment.
 */
internal sealed class AdState {
    /** A fragment to show in the ad container. */
    class Loaded(val fragment: Fragment) : AdState()

    /** The page's html was read and handed to the WebView. */
    object HtmlContentLoaded : AdState()

    class ContentLoaded(val out: JSONObject) : AdState()

    /** The page was closed without error; the screen is torn down next. */
    object Dismissed : AdState()

    /** The screen is done; a non-null error ends it as failed. */
    class DestroyComplete(val error: AptError?) : AdState()

    override fun toString(): String = javaClass.simpleName
}
