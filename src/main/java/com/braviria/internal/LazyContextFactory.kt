package com.braviria.internal

import android.content.Context
import org.koin.core.definition.Definition

/**
 * The Context is resolved now, but the holder is built only on first access.
 */
val LazyContextFactory: Definition<Lazy<LazyContextHolder>> = {
    val context = get<Context>()
    lazy { LazyContextHolder(context) }
}
