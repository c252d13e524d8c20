/*
 * Turns three colour-band picks into an inductance in microhenries and shows it with a fixed 20%
 * tolerance. onCreateView builds the list of colour entries once, hands it to an InductorAdapter
 * with this fragment as the click listener, and prints the starting value. Each click reaches
 * onBandClick, which stores the entry's code value as the first digit, the second digit or the
 * multiplier and tints the matching band image. selectBand then recomputes the text and moves the
 * highlight. The three index fields and models are shared state: each index points at the one
 * enabled entry of its band.
 */
package app.inductor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.adapter.InductorAdapter
import app.dialog.StorageConfig
import app.dialog.truncateToDateLength
import interfaces.InductorClickListener
import com.common.module.view.CustomRecyclerView
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.scienceandtechnologies.InductorActivity
import com.sm.allsmarttools.datalayers.model.InductorModel

class InductorFragment : Fragment(),
    InductorClickListener {
    // The host is read from the fragment, so the pager can re-create this page without arguments.
    private val inductorActivity: InductorActivity get() = requireActivity() as InductorActivity
    private var recyclerView: CustomRecyclerView? = null

    /**
     * The band images tinted in onBandClick. They are null until onCreateView runs, and the ?.
     * calls then skip the tint.
     */
    private var band1View: AppCompatImageView? = null
    private var band2View: AppCompatImageView? = null
    private var band3View: AppCompatImageView? = null

    private var resultView: AppCompatTextView? = null
    private var adapter: InductorAdapter? = null
    /**
     * Emptied by clearViewCache each time the view is destroyed.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Lives on the fragment rather than the view, so it survives view re-creation. loadColorModels
     * fills it only while it is empty.
     */
    private val models = ArrayList<InductorModel>()

    /**
     * Positions in models of the highlighted entry for each band. 6, 7 and 8 are the red entries,
     * the only ones built enabled. The value fields below start at red's codes: digits 2 and 2
     * with multiplier 100, giving 2200 µH.
     */
    private var digit1Index = 6
    private var digit2Index = 7
    private var multiplierIndex = 8
    private var digit1 = 2.0f
    private var digit2 = 2.0f
    private var multiplier = 100.0f

    /**
     * Called with the clicked entry and its list position. bandValue picks which value and which
     * band image change. Band 0 changes neither, but selectBand still runs.
     */
    override fun onBandClick(inductorModel: InductorModel, position: Int) {
        when (inductorModel.bandValue) {
            1 -> {
                digit1 = inductorModel.codeValue
                band1View?.setColorFilter(
                    ContextCompat.getColor(
                        inductorActivity, inductorModel.backgroundColor
                    )
                )
            }

            2 -> {
                digit2 = inductorModel.codeValue
                band2View?.setColorFilter(
                    ContextCompat.getColor(
                        inductorActivity, inductorModel.backgroundColor
                    )
                )
            }

            3 -> {
                multiplier = inductorModel.codeValue
                band3View?.setColorFilter(
                    ContextCompat.getColor(
                        inductorActivity, inductorModel.backgroundColor
                    )
                )
            }
        }

        // Runs after the value is stored, so the text uses the new pick.
        selectBand(inductorModel, position)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated fresh each time, and the band, list and result references below are replaced
        // with the new view's children.
        val view = inflater.inflate(R.layout.fragment_three_band_inductor, container, false)

        band1View = view.findViewById(R.id.ivResisterDigit1)
        band2View = view.findViewById(R.id.ivResisterDigit2)
        band3View = view.findViewById(R.id.ivResisterDigit3)

        recyclerView = view.findViewById(R.id.rv3Band)
        resultView = view.findViewById(R.id.tvResult)

        // Must run after recyclerView is looked up, since this attaches the adapter to it. The list
        // is filled once: a view made again (back from the back stack) shows the same list.
        if (models.isEmpty()) loadColorModels() else recyclerView?.adapter = adapter
        updateResultText()
        return view
    }

    private fun selectBand(model: InductorModel, index: Int) {
        try {
            // Digits are joined as text, not added. With digit1 4, digit2 7 and multiplier 1000,
            // the text is "47" and the product is 47000. A leading zero drops out, so 0 then 5
            // gives 5.
            val digits = "" + digit1.toInt() + digit2.toInt()
            val inductance = (digits.toFloat() * multiplier)
            // The formatted text is parsed back with the same format, so a decimal comma in the
            // device locale parses too.
            val value = "${StorageConfig.decimalFormat.run { parse(format(inductance)) }!!.toDouble()}"
            // Any failure in the format, the parse or the !! leaves the old text in place. The
            // highlight below still updates, since it sits outside the try.
            resultView?.text =
                "${truncateToDateLength("${value.toDouble()}")} µH +/-  20%"
        } catch (_: Exception) {
        }

        // Clears the old entry for this band before marking the new one. Clicking the entry that
        // is already selected clears and sets the same item, so it stays highlighted. index must
        // be a valid position in models.
        when (model.bandValue) {
            1 -> {
                models[digit1Index].itemEnable = false
                digit1Index = index
                models[index].itemEnable = true
            }

            2 -> {
                models[digit2Index].itemEnable = false
                digit2Index = index
                models[index].itemEnable = true
            }

            3 -> {
                models[multiplierIndex].itemEnable = false
                multiplierIndex = index
                models[index].itemEnable = true
            }
        }

        // Hands the updated list, with its changed enabled flags, back to the adapter.
        adapter?.setModels(models)
    }


    /**
     * Adds entries in colour order, mostly one per band for each colour. The arguments give a
     * colour resource, a float code value, a label, the enabled flag and the band number. Band 3
     * uses powers of ten as multipliers. Gold 0.1 and silver 0.01 take the places that green and
     * blue have in bands 1 and 2.
     */
    private fun loadColorModels() {
        models.add(
            InductorModel(
                com.module.R.color.black_color, 0f, getString(com.sm.allsmarttools.R.string.black), false, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.black_color, 0f, getString(com.sm.allsmarttools.R.string.black), false, 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.black_color, 1f, getString(com.sm.allsmarttools.R.string.black), false, 3
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.brown_color, 1f, getString(com.sm.allsmarttools.R.string.brown), false, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.brown_color, 1f, getString(com.sm.allsmarttools.R.string.brown), false, 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.brown_color, 10f, getString(com.sm.allsmarttools.R.string.brown), false, 3
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.red_color, 2f, getString(com.sm.allsmarttools.R.string.red), true, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.red_color, 2f, getString(com.sm.allsmarttools.R.string.red), true, 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.red_color, 100f, getString(com.sm.allsmarttools.R.string.red), true, 3
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.orange_color, 3f, getString(com.sm.allsmarttools.R.string.orange), false,
                1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.orange_color, 3f, getString(com.sm.allsmarttools.R.string.orange), false,
                2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.orange_color, 1000f, getString(com.sm.allsmarttools.R.string.orange), false,
                3
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.yellow_color, 4f, getString(com.sm.allsmarttools.R.string.yellow), false, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.yellow_color, 4f, getString(com.sm.allsmarttools.R.string.yellow), false, 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.yellow_color, 10000f, getString(com.sm.allsmarttools.R.string.yellow), false,
                3
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.green_color, 5f, getString(com.sm.allsmarttools.R.string.green), false, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.green_color, 5f, getString(com.sm.allsmarttools.R.string.green), false, 2
            )
        )
        // Gold replaces a green multiplier entry. For example, digits 2 and 2 with gold give 22 ×
        // 0.1, about 2.2 µH.
        models.add(
            InductorModel(
                com.module.R.color.gold_color, 0.1f, getString(com.sm.allsmarttools.R.string.gold), false, 3
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.blue_color, 6f, getString(com.sm.allsmarttools.R.string.blue), false, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.blue_color, 6f, getString(com.sm.allsmarttools.R.string.blue), false, 2
            )
        )
        // Silver replaces a blue multiplier entry. For example, digits 4 and 7 with silver give 47
        // × 0.01, about 0.47 µH.
        models.add(
            InductorModel(
                com.module.R.color.silver_color, 0.01f, getString(com.sm.allsmarttools.R.string.silver), false,
                3
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.violet_color, 7f, getString(com.sm.allsmarttools.R.string.violet), false, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.violet_color, 7f, getString(com.sm.allsmarttools.R.string.violet), false, 2
            )
        )
        // Band 0 matches no branch in onBandClick or selectBand. Picking it leaves every value
        // and highlight as it is.
        models.add(
            InductorModel(
                com.module.R.color.violet_color, 0f, getString(com.sm.allsmarttools.R.string.violet), false, 0
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.gray_color, 8f, getString(com.sm.allsmarttools.R.string.gray), false, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.gray_color, 8f, getString(com.sm.allsmarttools.R.string.gray), false, 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.gray_color, 0f, getString(com.sm.allsmarttools.R.string.gray), false, 0
            )
        )

        models.add(
            InductorModel(
                com.module.R.color.white_color, 9f, getString(com.sm.allsmarttools.R.string.white), false, 1
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.white_color, 9f, getString(com.sm.allsmarttools.R.string.white), false, 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.white_color, 0f, getString(com.sm.allsmarttools.R.string.white), false, 0
            )
        )

        /** SET COLOR ADAPTER HERE **/
        adapter = InductorAdapter(inductorActivity, models, this)
        // Attached here on first creation. Later views get the same adapter in onCreateView.
        recyclerView?.adapter = adapter

    }

    /**
     * Called only from onCreateView, for the first text. Unlike selectBand, it skips the format
     * round trip and the truncation. The start therefore shows the raw double text, "2200.0 µH +/-
     * 20%" for the red defaults.
     */
    private fun updateResultText() {
        try {
            val digits = "" + digit1.toInt() + digit2.toInt()
            val inductance = (digits.toFloat() * multiplier)
            val value = "${inductance.toDouble()}"
            resultView?.text = "$value µH +/-  20%"
        } catch (_: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass call, so the cache is emptied once the view is gone and no
        // entry outlives it.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
