// Stand-in for Huawei Mobile Services (com.huawei.hms / com.huawei.hmf), which no registry serves: a plain stand-in of
// the device service that keeps its identifiers in the app's own preferences.
package com.huawei.hmf.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

/** A task whose work ran when it was made: listeners get its outcome at once. */
class Task<T> internal constructor(private val work: () -> T) {
    private val outcome: Result<T> = runCatching(work)

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        outcome.onSuccess { listener.onSuccess(it) }
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        outcome.onFailure { listener.onFailure(it as? Exception ?: RuntimeException(it)) }
        return this
    }

    companion object {
        @JvmStatic
        fun <T> run(work: () -> T): Task<T> = Task(work)
    }
}
