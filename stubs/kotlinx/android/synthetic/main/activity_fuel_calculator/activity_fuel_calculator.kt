// Stand-in for the kotlinx.android.synthetic accessors of layout activity_fuel_calculator.xml (the Kotlin Android
// Extensions plugin does not run here), written from their one user, FuelCalculatorActivity: what the plugin
// would generate, one extension property per view id the file uses, typed as the layout's view.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_fuel_calculator

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.sm.allsmarttools.R

val Activity.adContainerView: ViewGroup get() = findViewById(R.id.adContainerView)
val Activity.etFuelPrice: AppCompatEditText get() = findViewById(R.id.etFuelPrice)
val Activity.etTotalAvgFuel: AppCompatEditText get() = findViewById(R.id.etTotalAvgFuel)
val Activity.etTotalTripDistance: AppCompatEditText get() = findViewById(R.id.etTotalTripDistance)
val Activity.ivBgColor: AppCompatImageView get() = findViewById(R.id.ivBgColor)
val Activity.ivKiLiter: AppCompatImageView get() = findViewById(R.id.ivKiLiter)
val Activity.ivKilometer: AppCompatImageView get() = findViewById(R.id.ivKilometer)
val Activity.ivMainCircleBg: AppCompatImageView get() = findViewById(R.id.ivMainCircleBg)
val Activity.ivPerLiter: AppCompatImageView get() = findViewById(R.id.ivPerLiter)
val Activity.ivStart: AppCompatImageView get() = findViewById(R.id.ivStart)
val Activity.tbMain: Toolbar get() = findViewById(R.id.tbMain)
val Activity.tvCalculate: AppCompatTextView get() = findViewById(R.id.tvCalculate)
val Activity.tvFuelNeededValue: AppCompatTextView get() = findViewById(R.id.tvFuelNeededValue)
val Activity.tvKilometerLiterValue: AppCompatTextView get() = findViewById(R.id.tvKilometerLiterValue)
val Activity.tvKilometerValue: AppCompatTextView get() = findViewById(R.id.tvKilometerValue)
val Activity.tvPerLiterValue: AppCompatTextView get() = findViewById(R.id.tvPerLiterValue)
val Activity.tvToolbarTitle: AppCompatTextView get() = findViewById(R.id.tvToolbarTitle)
val Activity.tvTripFuelCostValue: AppCompatTextView get() = findViewById(R.id.tvTripFuelCostValue)
