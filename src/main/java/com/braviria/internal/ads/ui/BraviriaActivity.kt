/*
 * Hosts a single fragment whose class name and arguments arrive in an "extras" bundle on the
 * launching intent. Once the window gains focus, it applies window flags from optional activity
 * settings in that same bundle. Dependency lookups resolve through a shared Koin application held
 * outside the activity.
 */
package com.braviria.internal.ads.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.braviria.R
import com.braviria.internal.ActivitySettings
import com.braviria.internal.KoinApplicationHolder
import com.braviria.internal.changeWindowFlags

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * A container [Activity] for inserting a [Fragment] into.
 *
 */
internal class BraviriaActivity : AppCompatActivity(R.layout.braviria_activity_layout),
  KoinComponent {

  override fun getKoin(): Koin {
    return KoinApplicationHolder.koinApplication.koin
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // On API 28 and later, content may extend into display cutout areas along the short edges.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      window.attributes?.apply {
        layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      }
    }


    // Missing extras end the activity's creation with an IllegalStateException.
    intent
        .getBundleExtra("extras")
        ?.run {
          // A missing "fragment" name ends in the IllegalStateException below, while an unknown
          // class name throws from Class.forName.
          val fragmentClass = getString("fragment")
              ?.let {
                Class.forName(it)
              } as? Class<Fragment>
              ?: throw IllegalStateException("Fragment cannot be null")

          // The "data" bundle becomes the fragment's arguments and may be null.
          supportFragmentManager
            .beginTransaction()
            .add(
              R.id.content_frame,
              fragmentClass,
              getBundle("data")
            )
            .commit()
        }
        ?: throw IllegalStateException("Extras cannot be null")
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    // Window settings are applied once the window has focus
    super.onWindowFocusChanged(hasFocus)
    // Flags are reapplied each time focus returns; settings that are absent or of another type
    // leave the window untouched.
    if (hasFocus) {
      (intent
          .getBundleExtra("extras")
          ?.getParcelable<Parcelable>("activity_settings") as? ActivitySettings)
          ?.let { settings ->
            window.changeWindowFlags(settings.windowFlags)
          }
    }
  }
}
