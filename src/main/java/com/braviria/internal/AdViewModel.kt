package com.braviria.internal

import android.app.Application
import android.graphics.Color
import android.graphics.Rect
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class AdViewModel(
    application: Application,
    val bidId: String,
    val defaultAdsDir: File,
    val useCase: RepositoryHolder
) : AndroidViewModel(application) {
    private val mutableState = MutableLiveData<State>()
    val state: LiveData<State> = mutableState

    private val mutableError = MutableLiveData<AdError>()
    val error: LiveData<AdError> = mutableError

    // Event stream
    private val mutableEvents = MutableSharedFlow<Event>(
        replay = 1, extraBufferCapacity = 20
    )
    /**
     * Replay 1 hands the latest event to each new collector; tryEmit fails once the 20 extra slots
     * are full.
     */
    val events: SharedFlow<Event> = mutableEvents.asSharedFlow()

    private val mutableMessages = MutableLiveData<Event>()
    val messages: LiveData<Event> = mutableMessages

    @Volatile
    var opacity: Int = 100

    @JvmField
    @Volatile
    var backgroundColor: Int = Color.BLACK

    @Volatile
    var displayMode: Orientation = Orientation.AUTO

    @Volatile
    var width: Int = 0

    @Volatile
    var height: Int = 0

    @Volatile
    var left: Int = 0

    @Volatile
    var top: Int = 0

    @Volatile
    var right: Int = 0

    @Volatile
    var bottom: Int = 0

    @Volatile
    var visibleRect: Rect = Rect()

    /**
     * Native-source events use postValue, callable from any thread; rapid posts keep only the last
     * value.
     */
    fun dispatch(event: Event) {
        when (event) {
            is NativeSourceEvent -> mutableMessages.postValue(event)
            else -> mutableEvents.tryEmit(event)
        }
    }
}
