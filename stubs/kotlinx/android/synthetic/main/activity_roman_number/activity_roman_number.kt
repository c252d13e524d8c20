// Stand-in for the kotlinx.android.synthetic accessors of layout activity_roman_number.xml (the Kotlin Android
// Extensions plugin does not run here), written from their one user, RomanNumberActivity: what the plugin
// would generate, one extension property per view id the file uses, typed as the layout's view.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_roman_number

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.sm.allsmarttools.R

val Activity.etEnterNumber: AppCompatEditText get() = findViewById(R.id.etEnterNumber)
val Activity.ivBgColor: AppCompatImageView get() = findViewById(R.id.ivBgColor)
val Activity.ivClear: AppCompatImageView get() = findViewById(R.id.ivClear)
val Activity.ivCopy: AppCompatImageView get() = findViewById(R.id.ivCopy)
val Activity.ivDelete: AppCompatImageView get() = findViewById(R.id.ivDelete)
val Activity.ivEnd: AppCompatImageView get() = findViewById(R.id.ivEnd)
val Activity.ivMainCircleBg: AppCompatImageView get() = findViewById(R.id.ivMainCircleBg)
val Activity.ivShare: AppCompatImageView get() = findViewById(R.id.ivShare)
val Activity.rlBannerAds: ViewGroup get() = findViewById(R.id.rlBannerAds)
val Activity.tbMain: Toolbar get() = findViewById(R.id.tbMain)
val Activity.tvGenerate: AppCompatTextView get() = findViewById(R.id.tvGenerate)
val Activity.tvResult: AppCompatTextView get() = findViewById(R.id.tvResult)
val Activity.tvToolName: AppCompatTextView get() = findViewById(R.id.tvToolName)
