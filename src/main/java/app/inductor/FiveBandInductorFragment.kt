/*
 * Runs a five-band inductor colour code page with a list of colour entries, five band images and a
 * result line that reads two digits, a multiplier and a tolerance as microhenries. onCreateView
 * binds the views, fills the entry list once through populateModels, and sets the starting band
 * colours and text. A tap on an entry reaches onBandClick through InductorAdapter, which stores
 * the entry's codeValue in the field for its bandValue and paints a band image. It then calls
 * updateSelection to rebuild the result and move the highlighted entry. The four value fields and
 * the four selected-index fields are shared state that must stay in step with the entries marked
 * in models.
 */
package app.inductor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.adapter.InductorAdapter
import interfaces.InductorClickListener
import app.dialog.StorageConfig
import app.dialog.truncateToDateLength
import com.common.module.view.CustomRecyclerView
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.scienceandtechnologies.InductorActivity
import com.sm.allsmarttools.datalayers.model.InductorModel

/**
 * Implements InductorClickListener so the adapter built in populateModels can call back
 * onBandClick with the tapped entry and its position.
 */
class FiveBandInductorFragment : Fragment(),
    InductorClickListener {
    // The host, set in onCreateView, so the pager can re-create this page without arguments.
    private lateinit var activity: InductorActivity
    /**
     * Public map that other code may fill; this class only empties it, through clearViewCache when
     * the view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * View references found in onCreateView. They are not cleared in onDestroyView, so they point
     * at the old views until the next onCreateView replaces them.
     */
    private var recyclerView: CustomRecyclerView? = null
    private var digit1Image: AppCompatImageView? = null
    private var digit2Image: AppCompatImageView? = null
    private var digit3Image: AppCompatImageView? = null
    private var digit4Image: AppCompatImageView? = null
    private var digit5Image: AppCompatImageView? = null
    private var resultText: AppCompatTextView? = null
    /**
     * Built once in populateModels and kept, so onCreateView can hand the same adapter to a newly
     * inflated list.
     */
    private var bandAdapter: InductorAdapter? = null

    /**
     * Forty entries, four per colour row, in the order populateModels adds them; the
     * selected-index fields below are positions in this list.
     */
    private val models = ArrayList<InductorModel>()
    /**
     * Current band values. They start equal to the codeValue of the entries at indices 4 to 7
     * (brown 1, brown 1, brown 10, silver 10), so the first result is 11 × 10 = 110.
     */
    private var digit1Value = 1f
    private var digit2Value = 1f
    private var multiplierValue = 10f
    private var toleranceValue = 10f

    /**
     * Index in models of the highlighted entry for each band: 4 and 5 are the brown digit entries,
     * 6 the brown multiplier and 7 the silver tolerance. Each must point at an entry of the
     * matching bandValue for updateSelection to move the highlight within that band.
     */
    private var digit1SelectedIndex = 4
    private var digit2SelectedIndex = 5
    private var multiplierSelectedIndex = 6
    private var toleranceSelectedIndex = 7

    // Recomputes the result and moves the highlighted entry of the touched band to the new position
    private fun updateSelection(model: InductorModel, position: Int) {
        // The when below sits outside this try, so a failure while building the text leaves the
        // old text shown but still moves the highlight.
        try {
            // The digits are joined as text, not added: 1 and 0 give "10". A black first digit
            // gives "05", which parses to 5, so the value keeps one significant digit.
            val digits = "${digit1Value.toInt()}${digit2Value.toInt()}"
            val digitsFloat = digits.toFloat()
            // Example: brown, black and a red multiplier (100) give 10 × 100 = 1000. Yellow,
            // violet and a green multiplier (0.1) give 47 × 0.1, a float near 4.7.
            val result = digitsFloat * multiplierValue
            // StorageConfig.decimalFormat decides how many decimals survive; its settings are not
            // set in this class.
            val formattedResult = StorageConfig.decimalFormat.format(result)
            // The formatted string is parsed back to a number with the same format (so a decimal
            // comma in the device locale parses too), and the shown value carries only the
            // precision that decimalFormat kept.
            val finalResult = StorageConfig.decimalFormat.parse(formattedResult)!!.toDouble().toString()
            // Unlike updateResultText, both numbers here pass through truncateToDateLength, and
            // there is a single space before "+/-".
            resultText?.text =
                truncateToDateLength(finalResult.toDouble().toString()) + " µH  +/-  " +
                        truncateToDateLength(toleranceValue.toDouble().toString()) + "%"
        } catch (_: Exception) {
        }

        // Only bands 2 to 5 move a highlight. Entries with bandValue 0 (the fourth entry of the
        // violet, gray and white rows) fall through, so tapping them only refreshes the list.
        when (model.bandValue) {
            2 -> {
                // The old entry is cleared before the new one is set, so tapping the entry that is
                // already selected leaves it selected. The position comes from the adapter and is
                // used directly as an index into models.
                models[digit1SelectedIndex].itemEnable = false
                digit1SelectedIndex = position
                models[digit1SelectedIndex].itemEnable = true
            }

            3 -> {
                models[digit2SelectedIndex].itemEnable = false
                digit2SelectedIndex = position
                models[digit2SelectedIndex].itemEnable = true
            }

            4 -> {
                models[multiplierSelectedIndex].itemEnable = false
                multiplierSelectedIndex = position
                models[multiplierSelectedIndex].itemEnable = true
            }

            5 -> {
                models[toleranceSelectedIndex].itemEnable = false
                toleranceSelectedIndex = position
                models[toleranceSelectedIndex].itemEnable = true
            }
        }
        // Hands the same list back to the adapter so the changed itemEnable flags are drawn.
        bandAdapter?.setModels(models)
    }


    /**
     * Adds ten colour rows of four entries each, in order: first digit (bandValue 2), second digit
     * (3), multiplier (4) and a fourth entry whose colour and value differ from the row colour. It
     * is called only while models is empty, and it must run after activity is set, since the
     * adapter is built with it.
     */
    private fun populateModels() {
        models.add(
            InductorModel(
                com.module.R.color.black_color,
                0f,
                getString(R.string.black),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.black_color,
                0f,
                getString(R.string.black),
                bandValue = 3
            )
        )
        // Multipliers run 1, 10, 100, 1000 and 10000 from black to yellow, then 0.1 for green, 1
        // for blue, 10 for violet, 0.1 for gray and 1 for white.
        models.add(
            InductorModel(
                com.module.R.color.black_color,
                1f,
                getString(R.string.black),
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.gold_color,
                5f,
                getString(R.string.gold),
                bandValue = 5
            )
        )
        // The four entries built with the extra true argument sit at indices 4 to 7, the same
        // indices the selected-index fields start from.
        models.add(
            InductorModel(
                com.module.R.color.brown_color,
                1f,
                getString(R.string.brown), true,
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.brown_color,
                1f,
                getString(R.string.brown), true,
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.brown_color,
                10f,
                getString(R.string.brown), true,
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.silver_color,
                10f,
                getString(R.string.silver), true,
                bandValue = 5
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.red_color,
                2f,
                getString(R.string.red),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.red_color,
                2f,
                getString(R.string.red),
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.red_color,
                100f,
                getString(R.string.red),
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.black_color,
                20f,
                getString(R.string.black),
                bandValue = 5
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.orange_color,
                3f,
                getString(R.string.orange),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.orange_color,
                3f,
                getString(R.string.orange),
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.orange_color,
                1000f,
                getString(R.string.orange),
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.brown_color,
                1f,
                getString(R.string.brown),
                bandValue = 5
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.yellow_color,
                4f,
                getString(R.string.yellow),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.yellow_color,
                4f,
                getString(R.string.yellow),
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.yellow_color,
                10000f,
                getString(R.string.yellow),
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.red_color,
                2f,
                getString(R.string.red),
                bandValue = 5
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.green_color,
                5f,
                getString(R.string.green),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.green_color,
                5f,
                getString(R.string.green),
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.green_color,
                .1f,
                getString(R.string.green),
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.orange_color,
                3f,
                getString(R.string.orange),
                bandValue = 5
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.blue_color,
                6f,
                getString(R.string.blue),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.blue_color,
                6f,
                getString(R.string.blue),
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.blue_color,
                1f,
                getString(R.string.blue),
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.yellow_color,
                4f,
                getString(R.string.yellow),
                bandValue = 5
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.violet_color,
                7f,
                getString(R.string.violet),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.violet_color,
                7f,
                getString(R.string.violet),
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.violet_color,
                10f,
                getString(R.string.violet),
                bandValue = 4
            )
        )
        // bandValue 0 matches no branch in onBandClick or updateSelection, so this entry sets no
        // value and moves no highlight.
        models.add(
            InductorModel(
                com.module.R.color.black_color,
                20f,
                getString(R.string.black),
                bandValue = 0
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.gray_color,
                8f,
                getString(R.string.gray),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.gray_color,
                8f,
                getString(R.string.gray),
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.gray_color,
                .1f,
                getString(R.string.gray),
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.black_color,
                20f,
                getString(R.string.black),
                bandValue = 0
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.white_color,
                9f,
                getString(R.string.white),
                bandValue = 2
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.white_color,
                9f,
                getString(R.string.white),
                bandValue = 3
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.white_color,
                1f,
                getString(R.string.white),
                bandValue = 4
            )
        )
        models.add(
            InductorModel(
                com.module.R.color.black_color,
                20f,
                getString(R.string.black),
                bandValue = 0
            )
        )
        // This fragment is passed as the click listener, so taps on entries come back to
        // onBandClick.
        bandAdapter = InductorAdapter(
            activity,
            models, this
        )
        // Attaching the adapter here makes the list visible on first creation; later views get the
        // kept adapter in onCreateView.
        recyclerView?.adapter = bandAdapter
    }

    /**
     * Suppresses the lint warning about text built by concatenation and passed to setText.
     */
    @SuppressLint("SetTextI18n")
    private fun updateResultText() {
        try {
            // Same joining as in updateSelection. With the starting values it prints the plain
            // Float text "110.0 µH +/-  10.0%", without decimalFormat or truncateToDateLength.
            val digits = "${digit1Value.toInt()}${digit2Value.toInt()}"
            val digitsFloat = digits.toFloat()
            val result = digitsFloat * multiplierValue
            resultText?.text = "$result µH +/-  $toleranceValue%"
        } catch (_: Exception) {
        }
    }

    /**
     * Paints the starting colours: images 2 to 4 brown and image 5 silver match the starting
     * digits, multiplier and tolerance, and image 1 is silver. It ignores the current selection,
     * so after the view is made again the images show these colours even if other entries are
     * highlighted.
     */
    private fun applyBandColors() {
        digit1Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.silver_color))
        digit2Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.brown_color))
        digit3Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.brown_color))
        digit4Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.brown_color))
        digit5Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.silver_color))
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The image painted has the same number as the bandValue (band 2 paints digit2Image), so
     * digit1Image is painted only in applyBandColors.
     */
    override fun onBandClick(inductorModel: InductorModel, position: Int) {
        when (inductorModel.bandValue) {
            2 -> {
                // codeValue is stored as given; for bands 2 and 3 it is later cut with toInt, so
                // only its whole part counts.
                digit1Value = inductorModel.codeValue
                digit2Image?.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        inductorModel.backgroundColor
                    )
                )
            }

            3 -> {
                digit2Value = inductorModel.codeValue
                digit3Image?.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        inductorModel.backgroundColor
                    )
                )
            }

            4 -> {
                multiplierValue = inductorModel.codeValue
                digit4Image?.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        inductorModel.backgroundColor
                    )
                )
            }

            5 -> {
                toleranceValue = inductorModel.codeValue
                digit5Image?.setColorFilter(
                    ContextCompat.getColor(
                        activity,
                        inductorModel.backgroundColor
                    )
                )
            }
        }
        // Runs after the value field is written, since updateSelection reads the fields to build
        // the result.
        updateSelection(inductorModel, position)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the host is another activity. Anything that calls ContextCompat or
        // builds the adapter needs this field set first.
        activity = requireActivity() as InductorActivity
        val view = inflater.inflate(
            R.layout.fragment_five_band_inductor, container, false
        )
        digit1Image = view.findViewById(R.id.ivResisterDigit1)
        digit2Image = view.findViewById(R.id.ivResisterDigit2)
        digit3Image = view.findViewById(R.id.ivResisterDigit3)
        digit4Image = view.findViewById(R.id.ivResisterDigit4)
        digit5Image = view.findViewById(R.id.ivResisterDigit5)
        recyclerView = view.findViewById(R.id.rv5Band)
        resultText = view.findViewById(R.id.tvResult)
        // The list is filled once: a view made again shows the same list.
        if (models.isEmpty()) populateModels() else recyclerView?.adapter = bandAdapter
        // These run on every view creation. updateResultText shows the kept values, while
        // applyBandColors always restores the starting colours.
        applyBandColors()
        updateResultText()
        return view
    }

    /**
     * Calls super first, then empties viewCache. models, the adapter and the selected values are
     * kept, which is why onCreateView can skip populateModels.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
