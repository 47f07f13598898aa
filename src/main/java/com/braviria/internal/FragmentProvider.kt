/*
 * Supplier that returns the fragment it was constructed with.
 */
package com.braviria.internal

import androidx.fragment.app.Fragment

internal class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {

    public override fun invoke(): Fragment {
        return fragment
    }
}
