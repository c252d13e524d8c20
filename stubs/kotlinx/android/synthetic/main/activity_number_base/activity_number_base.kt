// Stand-in for the kotlinx.android.synthetic accessors of layout activity_number_base.xml (the Kotlin Android
// Extensions plugin does not run here), written from their one user, NumberBaseActivity: what the plugin
// would generate, one extension property per view id the file uses, typed as the layout's view.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_number_base

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.sm.allsmarttools.R

val Activity.flAdplaceholder: ViewGroup get() = findViewById(R.id.flAdplaceholder)
val Activity.ivBgColor: AppCompatImageView get() = findViewById(R.id.ivBgColor)
val Activity.ivEnd: AppCompatImageView get() = findViewById(R.id.ivEnd)
val Activity.ivMainCircleBg: AppCompatImageView get() = findViewById(R.id.ivMainCircleBg)
val Activity.rlInput: ViewGroup get() = findViewById(R.id.rlInput)
val Activity.rlOutput: ViewGroup get() = findViewById(R.id.rlOutput)
val Activity.tbMain: Toolbar get() = findViewById(R.id.tbMain)
val Activity.tvConvert: AppCompatTextView get() = findViewById(R.id.tvConvert)
val Activity.tvEtInputNumber: AppCompatEditText get() = findViewById(R.id.tvEtInputNumber)
val Activity.tvInput: AppCompatTextView get() = findViewById(R.id.tvInput)
val Activity.tvOutput: AppCompatTextView get() = findViewById(R.id.tvOutput)
val Activity.tvResult: AppCompatTextView get() = findViewById(R.id.tvResult)
val Activity.tvTitle: AppCompatTextView get() = findViewById(R.id.tvTitle)
