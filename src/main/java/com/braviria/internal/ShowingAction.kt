package com.braviria.internal

/**
 * What becomes of a stored advert in ShowAdAction.
 */
internal enum class ShowingAction {
    SKIP_SHOWING
}
