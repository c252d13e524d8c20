// Stand-in for the kotlinx.android.synthetic accessors of layout activity_cryptography.xml (the Kotlin Android
// Extensions plugin does not run here), written from their one user, CryptographyActivity: what the plugin
// would generate, one extension property per view id the file uses, typed as the layout's view.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_cryptography

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sm.allsmarttools.R

val Activity.bannerLayout: ViewGroup get() = findViewById(R.id.bannerLayout)
val Activity.ivBgColor: AppCompatImageView get() = findViewById(R.id.ivBgColor)
val Activity.ivEnd: AppCompatImageView get() = findViewById(R.id.ivEnd)
val Activity.ivMainCircleBg: AppCompatImageView get() = findViewById(R.id.ivMainCircleBg)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.tbMain: Toolbar get() = findViewById(R.id.tbMain)
val Activity.tvTitle: AppCompatTextView get() = findViewById(R.id.tvTitle)
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
