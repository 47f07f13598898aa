/*
 * Holds one AdRepository in a read-only property that cannot be reassigned.
 */
package com.braviria.internal

internal class RepositoryHolder(val repository: AdRepository)
