// Stand-in for the kotlinx.android.synthetic accessors of layout activity_color_detector.xml (the Kotlin Android
// Extensions plugin does not run here), written from their one user, ColorDetectorActivity: what the plugin
// would generate, one extension property per view id the file uses, typed as the layout's view.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_color_detector

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.otaliastudios.cameraview.CameraView
import com.sm.allsmarttools.R

val Activity.bannerLayout: ViewGroup get() = findViewById(R.id.bannerLayout)
val Activity.cameraView: CameraView get() = findViewById(R.id.cameraView)
val Activity.cardColor: CardView get() = findViewById(R.id.cardColor)
val Activity.ivBgColor: AppCompatImageView get() = findViewById(R.id.ivBgColor)
val Activity.ivEnd: AppCompatImageView get() = findViewById(R.id.ivEnd)
val Activity.ivMainCircleBg: AppCompatImageView get() = findViewById(R.id.ivMainCircleBg)
val Activity.tbMain: Toolbar get() = findViewById(R.id.tbMain)
val Activity.tvBlue: AppCompatTextView get() = findViewById(R.id.tvBlue)
val Activity.tvFreeze: AppCompatTextView get() = findViewById(R.id.tvFreeze)
val Activity.tvGreen: AppCompatTextView get() = findViewById(R.id.tvGreen)
val Activity.tvHex: AppCompatTextView get() = findViewById(R.id.tvHex)
val Activity.tvRed: AppCompatTextView get() = findViewById(R.id.tvRed)
val Activity.tvTitle: AppCompatTextView get() = findViewById(R.id.tvTitle)
