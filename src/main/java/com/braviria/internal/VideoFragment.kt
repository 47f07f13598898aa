/*
 * Hosts a VideoView and exposes playback through overridable hooks. Once media is prepared, it
 * adopts that MediaPlayer and reapplies looping, volume and the last position. It then starts one
 * scheduler thread that polls the position every 100 ms. Volume is kept as 0-100 and scaled to
 * 0-1, with mute and unmute hooks fired when it crosses zero. Completion or view destruction stops
 * the scheduler and releases the player.
 */
package com.braviria.internal

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.braviria.R
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal open class VideoFragment(
  contentLayoutId: Int = 0,
) : Fragment(contentLayoutId), KoinComponent {
  @Volatile
  internal var lastPosition = -1

  @Volatile
  internal var duration: Int = -1

  private val updateIntervalMs = 100L

  private var looping = false

  internal lateinit var videoView: VideoView

  @Volatile
  internal var mediaPlayer: MediaPlayer? = null

  private var muted = false

  private var volume = 100

  /**
   * Holds the last non-zero level seen before muting or at unmuting.
   */
  internal var unmutedVolume = 100

  private val scheduler = Executors.newScheduledThreadPool(1)

  private val updatesStarted = AtomicBoolean(false)

  /**
   * Must be set true before preparation for onPrepared to fire. Each arming yields at most one
   * call.
   */
  internal val preparedPending = AtomicBoolean(false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireNotNull(view.findViewById<VideoView>(R.id.video_view)).also {
      it.setOnErrorListener { mediaPlayer, what, extra ->
        onError(mediaPlayer, what, extra)
      }
      it.setOnPreparedListener(::onMediaPrepared)
      it.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
      }
      it.setOnCompletionListener(::onCompletion)
    }.also {
      videoView = it
    }
  }

  fun setVolumeLevel(toLevel: Int) {
    val fromLevel = volume
    try {
      volume = toLevel
      val realVolume = toLevel * 0.01f
      mediaPlayer?.setVolume(realVolume, realVolume)
    } finally {
      onPlaybackProgress(fromLevel, toLevel)
      onVolumeChanged(toLevel)
      if (toLevel <= 0 && !muted) {
        muted = true
        // Keeps a 0-to-0 call from overwriting the remembered level with 0.
        if (fromLevel > 0) {
          unmutedVolume = fromLevel
        }
        onMuted()
      } else if (toLevel > 0 && muted) {
        muted = false
        unmutedVolume = toLevel
        onUnmuted()
      }
    }
  }

  fun isPlayingInRange(): Boolean {
    val playing = videoView.isPlaying
    val currentDuration = duration
    val position = lastPosition
    // Positions of 0 or 1 ms count as not playing, and while duration is still -1 this is always
    // false.
    return playing && position > 1 && position < currentDuration
  }

  private fun startPositionUpdates() {
    // Schedules polling once per fragment, though onMediaPrepared may run several times.
    if (updatesStarted.compareAndSet(false, true)) {
      scheduler.scheduleWithFixedDelay(
        {
          // The task shuts down its own scheduler once the fragment is detached.
          if (isDetached && !scheduler.isShutdown) {
            try {
              scheduler.shutdownNow()
            } catch (e: Exception) {
              Logger.ADS.error("Couldn't stop scheduledObserver", e)
            }
          } else {
            updateCurrentPosition()
          }
        },
        0,
        updateIntervalMs,
        TimeUnit.MILLISECONDS,
      )
    }
  }

  private fun updateCurrentPosition() {
    try {
      if (mediaPlayer != null && videoView.isPlaying) {
        val currentPosition = videoView.currentPosition
        if (currentPosition >= 0) {
          lastPosition = currentPosition
          // Hands the value to the view's thread. If the view is gone, requireView throws and the
          // catch logs it.
          requireView().post {
            onPositionChanged(currentPosition)
          }
        }
      }
    } catch (e: Exception) {
      Logger.ADS.error("Couldn't updateVideoCurrentPosition", e)
    }
  }

  private fun onLayoutChange(
    view: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int,
  ) {
    onVideoSizeChanged(
      view,
      ViewSize(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom),
    )
  }

  open fun onVideoSizeChanged(
    view: View,
    newSize: ViewSize,
  ) { // Override me to react to video size changes
  }

  private fun onMediaPrepared(mediaPlayer: MediaPlayer) {
    // Releases any previously held player before adopting this one, so the field holds at most
    // one.
    releasePlayer()
    mediaPlayer.isLooping = looping
    val realVolume = volume * 0.01f
    mediaPlayer.setVolume(realVolume, realVolume)

    val currentPosition = lastPosition
    // Resumes from the last polled position when media is prepared again. A position of 0 or -1
    // starts from the beginning.
    if (currentPosition > 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        mediaPlayer.seekTo(
          currentPosition.toLong(),
          MediaPlayer.SEEK_CLOSEST,
        )
      } else { // As good as we could do before API 26
        mediaPlayer.seekTo(currentPosition)
      }
    }

    this@VideoFragment.mediaPlayer = mediaPlayer
    startPositionUpdates()

    // compareAndSet lets only one preparation per arming record duration and call onPrepared.
    if (preparedPending.compareAndSet(true, false)) {
      duration = mediaPlayer.duration
      onPrepared()
    }
  }

  open fun onPrepared() {
    // Override me if you want to handle when media is prepared
  }

  open fun onPlaybackProgress(
    fromLevel: Int,
    toLevel: Int,
  ) {
    // Override me to react to volume value changes
  }

  open fun onVolumeChanged(volume: Int) {
    // Override me to react to the new volume level
  }

  open fun onMuted() {
    // Override me to react to mute event
  }

  open fun onUnmuted() {
    // Override me to react to unmute event
  }

  open fun onPositionChanged(currentPosition: Int) {
    // Override me to react to video position changes
  }

  /**
   * Returning false tells VideoView the error was not handled here.
   */
  open fun onError(mp: MediaPlayer, what: Int, extra: Int) = false

  fun onCompletion(mediaPlayer: MediaPlayer) {
    // Clears the field only when it holds the finished player. releasePlayer then releases
    // whatever the field still holds.
    if (this.mediaPlayer == mediaPlayer) {
      this.mediaPlayer = null
    }
    try {
      scheduler.shutdownNow()
    } catch (e: Exception) {
      Logger.ADS.error("Couldn't stop scheduledObserver", e)
    }
    releasePlayer()
    onPlayerReleased()
  }

  open fun onPlayerReleased() {
    // Override to react to player release
  }

  override fun onDestroyView() {
    try {
      scheduler.shutdownNow()
    } catch (e: Exception) {
      Logger.ADS.error("Couldn't stop scheduledObserver", e)
    }
    releasePlayer()
    super.onDestroyView()
  }

  /**
   * Resolves dependencies from KoinApplicationHolder's application rather than the default global
   * context.
   */
  override fun getKoin(): Koin =
    KoinApplicationHolder.koinApplication.koin

  private fun releasePlayer() {
    try {
      mediaPlayer?.release()
    } catch (e: Exception) {
      Logger.ADS.error("Couldn't release MediaPlayer", e)
    } finally {
      // Cleared in finally so a failed release leaves no stale reference.
      mediaPlayer = null
    }
  }
}
