/*
 * Shows a four-band color-code picker for an inductor and turns the chosen bands into an
 * inductance in µH with a tolerance. onCreateView finds the views, builds the band list once and
 * hands it to an InductorAdapter with this fragment as listener, then tints the band images and
 * shows the default reading. Each tap comes back through onBandClick, which stores that band's
 * value and tint. selectItem then rewrites the result text and moves that band's highlight in the
 * shared models list. The default values, tints and band indices all describe the brown, brown,
 * brown, gold row, so the first reading is 110 µH +/- 5%.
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
import java.util.LinkedHashMap

/**
 * The fragment is its own InductorClickListener, so the adapter built in populateModels calls
 * onBandClick on this instance.
 */
class FourBandInductorFragment : Fragment(), InductorClickListener {
    // The host, set in onCreateView, so the pager can re-create this page without arguments.
    private lateinit var activity: InductorActivity

    /**
     * Each view field is null until onCreateView, so the ?. calls elsewhere do nothing if they run
     * earlier.
     */
    private var recyclerView: CustomRecyclerView? = null
    private var digit1Image: AppCompatImageView? = null
    private var digit2Image: AppCompatImageView? = null
    private var digit3Image: AppCompatImageView? = null
    private var digit4Image: AppCompatImageView? = null
    private var resultText: AppCompatTextView? = null

    /**
     * bandValue picks which value a tap replaces: 1 and 2 are digits, 3 is the multiplier and 4 is
     * the tolerance. Band 0 entries match no branch, yet selectItem still runs for them and
     * rewrites the result text.
     */
    override fun onBandClick(inductorModel: InductorModel, position: Int) {
        when (inductorModel.bandValue) {
            1 -> {
                digit1Value = inductorModel.codeValue
                // backgroundColor is a color resource id, which ContextCompat.getColor resolves to
                // the color the image is tinted with.
                digit1Image?.setColorFilter(ContextCompat.getColor(activity, inductorModel.backgroundColor))
            }

            2 -> {
                digit2Value = inductorModel.codeValue
                digit2Image?.setColorFilter(ContextCompat.getColor(activity, inductorModel.backgroundColor))
            }

            3 -> {
                multiplier = inductorModel.codeValue
                digit3Image?.setColorFilter(ContextCompat.getColor(activity, inductorModel.backgroundColor))
            }

            4 -> {
                tolerance = inductorModel.codeValue
                digit4Image?.setColorFilter(ContextCompat.getColor(activity, inductorModel.backgroundColor))
            }
        }
        selectItem(inductorModel, position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the fragment is not attached or if the host is not an InductorActivity.
        activity = requireActivity() as InductorActivity
        val view: View = inflater.inflate(R.layout.fragment_four_band_inductor, container, false)
        digit1Image = view.findViewById(R.id.ivResisterDigit1)
        digit2Image = view.findViewById(R.id.ivResisterDigit2)
        digit3Image = view.findViewById(R.id.ivResisterDigit3)
        digit4Image = view.findViewById(R.id.ivResisterDigit4)
        recyclerView = view.findViewById(R.id.rv4Band)
        resultText = view.findViewById(R.id.tvResult)
        // populateModels sets the adapter on recyclerView, so it must run after the findViewById
        // calls. The list is filled once: a view made again shows the same list.
        if (models.isEmpty()) populateModels() else recyclerView?.adapter = adapter
        // Applies the default brown, brown, brown, gold tints each time the view is made.
        tintDigitImages()
        // Shows the reading from the current values, without the decimalFormat and
        // truncateToDateLength steps that selectItem uses.
        updateResultText()
        return view
    }


    /**
     * Entries go in four per color row, in band order 1 to 4, so an entry's position is row * 4 +
     * band - 1. The selection indices depend on this layout. Entries with band 0 only pad a row to
     * four; they match no branch in onBandClick or selectItem, so tapping one changes no value
     * or highlight.
     */
    private fun populateModels() {

        // Black
        models.add(InductorModel(com.module.R.color.black_color, 0f, this.getString(R.string.black), false, 1))
        models.add(InductorModel(com.module.R.color.black_color, 0f, this.getString(R.string.black), false, 2))
        models.add(InductorModel(com.module.R.color.black_color, 1f, this.getString(R.string.black), false, 3))
        models.add(InductorModel(com.module.R.color.black_color, 20f, this.getString(R.string.black), false, 4))

        // Brown
        models.add(InductorModel(com.module.R.color.brown_color, 1f, this.getString(R.string.brown), true, 1))
        models.add(InductorModel(com.module.R.color.brown_color, 1f, this.getString(R.string.brown), true, 2))
        models.add(InductorModel(com.module.R.color.brown_color, 10f, this.getString(R.string.brown), true, 3))
        models.add(InductorModel(com.module.R.color.gold_color, 5f, this.getString(R.string.gold), true, 4))


        // Red
        models.add(InductorModel(com.module.R.color.red_color, 2f, this.getString(R.string.red), false, 1))
        models.add(InductorModel(com.module.R.color.red_color, 2f, this.getString(R.string.red), false, 2))
        models.add(InductorModel(com.module.R.color.red_color, 100f, this.getString(R.string.red), false, 3))
        models.add(InductorModel(com.module.R.color.silver_color,  10f, this.getString(R.string.silver), false, 4))

        // Orange
        models.add(InductorModel(com.module.R.color.orange_color, 3f, this.getString(R.string.orange), false, 1))
        models.add(InductorModel(com.module.R.color.orange_color, 3f, this.getString(R.string.orange), false, 2))
        models.add(InductorModel(com.module.R.color.orange_color, 1000f, this.getString(R.string.orange), false, 3))
        models.add(InductorModel(com.module.R.color.black_color, 20f, this.getString(R.string.black), false, 0))

        // Yellow
        models.add(InductorModel(com.module.R.color.yellow_color, 4f, this.getString(R.string.yellow), false, 1))
        models.add(InductorModel(com.module.R.color.yellow_color, 4f, this.getString(R.string.yellow), false, 2))
        models.add(InductorModel(com.module.R.color.yellow_color, 10000f, this.getString(R.string.yellow), false, 3))
        models.add(InductorModel(com.module.R.color.black_color, 20f, this.getString(R.string.black),false, 0))

        // Green
        models.add(InductorModel(com.module.R.color.green_color, 5f, this.getString(R.string.green), false, 1))
        models.add(InductorModel(com.module.R.color.green_color, 5f, this.getString(R.string.green), false, 2))
        // Bands 3 and 4 reuse gold and silver: gold is a 0.1 multiplier here and a 5% tolerance in
        // the brown row, and silver is 0.01 below and 10% in the red row.
        models.add(InductorModel(com.module.R.color.gold_color, 0.1f, this.getString(R.string.gold), false, 3))
        models.add(InductorModel(com.module.R.color.black_color, 20f, this.getString(R.string.black), false, 0))

        // Blue
        models.add(InductorModel(com.module.R.color.blue_color, 6f, this.getString(R.string.blue), false, 1))
        models.add(InductorModel(com.module.R.color.blue_color, 6f, this.getString(R.string.blue), false, 2))
        models.add(InductorModel(com.module.R.color.silver_color, 0.01f, this.getString(R.string.silver), false, 3))
        models.add(InductorModel(com.module.R.color.black_color, 20f, this.getString(R.string.black), false, 0))


        // Violet
        models.add(InductorModel(com.module.R.color.violet_color, 7f, this.getString(R.string.violet), false, 1))
        models.add(InductorModel(com.module.R.color.violet_color, 7f, this.getString(R.string.violet), false, 2))
        models.add(InductorModel(com.module.R.color.violet_color, 0f, this.getString(R.string.violet), false, 0))
        models.add(InductorModel(com.module.R.color.black_color, 20f, this.getString(R.string.black),false, 0))


        // Gray
        models.add(InductorModel(com.module.R.color.gray_color, 8f, this.getString(R.string.gray), false, 1))
        models.add(InductorModel(com.module.R.color.gray_color, 8f, this.getString(R.string.gray), false, 2))
        models.add(InductorModel(com.module.R.color.gray_color, 0f, this.getString(R.string.gray), false, 0))
        models.add(InductorModel(com.module.R.color.black_color, 20f, this.getString(R.string.black), false, 0))

        // White
        models.add(InductorModel(com.module.R.color.white_color, 9f, this.getString(R.string.white), false, 1))
        models.add(InductorModel(com.module.R.color.white_color, 9f, this.getString(R.string.white), false, 2))
        models.add(InductorModel(com.module.R.color.white_color, 0f, this.getString(R.string.white), false, 0))
        models.add(InductorModel(com.module.R.color.black_color, 20f, this.getString(R.string.black), false, 0))
        // Passing this as the listener routes each tap to onBandClick with the entry and its
        // position.
        adapter = InductorAdapter(activity, models, this)
        recyclerView?.adapter = adapter

    }

    private var adapter: InductorAdapter? = null
    /**
     * It is public, and clear() empties it when the view is destroyed.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The list lives as long as the fragment, not its view, which is why onCreateView fills it
     * only when it is empty. The band index fields are positions in it.
     */
    private val models = ArrayList<InductorModel>()
    /**
     * Each digit holds a whole number from 0 to 9, stored as a float. The two digits are joined as
     * text, not added.
     */
    private var digit1Value: Float = 1f
    private var digit2Value: Float = 1f

    /**
     * The multiplier scales the two-digit number, and the tolerance is a percent shown as is.
     */
    private var multiplier: Float = 10f
    private var tolerance: Float = 5f

    /**
     * These hold the position in models of the highlighted entry for each band. Each must point at
     * an entry of its own band, since selectItem clears that entry before setting the new one.
     */
    private var band1Index = 4
    private var band2Index = 5
    private var band3Index = 6
    private var band4Index = 7

    fun clear() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clear()
    }


    /**
     * The digits are joined as text, so 4 and 7 give "47" and then 47f, and a leading 0 drops out,
     * so 0 and 5 give 5f. If anything throws, the old text stays.
     */
    private fun updateResultText() {
        try {
            // With the defaults, "11" becomes 11f, and times 10 that is 110f, shown as 110.0 µH
            // +/-  5.0%.
            val inductance = "${digit1Value.toInt()}${digit2Value.toInt()}".toFloat() * multiplier
            resultText?.text = "${inductance.toDouble()} µH +/-  ${tolerance.toDouble()}%"
        } catch (_: Exception) {
        }
    }

    private fun tintDigitImages() {
        digit1Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.brown_color))
        digit2Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.brown_color))
        digit3Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.brown_color))
        digit4Image?.setColorFilter(ContextCompat.getColor(activity, com.module.R.color.gold_color))
    }

    private fun selectItem(model: InductorModel, position: Int) {
        try {
            // This is the same product as in updateResultText, run through
            // StorageConfig.decimalFormat. For example, after tapping yellow, red and orange at
            // positions 16, 9 and 14, it is 42 * 1000 = 42000.
            val value = StorageConfig.decimalFormat.format("${digit1Value.toInt()}${digit2Value.toInt()}".toFloat() * multiplier)
            // Parsed back with the same format, so a decimal comma in the device locale parses too.
            val resultValue = StorageConfig.decimalFormat.parse(value)!!.toDouble().toString()
            // Both numbers pass through truncateToDateLength before display. If any step throws,
            // the text stays as it was, and the highlight still moves below.
            resultText?.text = "${truncateToDateLength(resultValue.toDouble().toString())} µH +/-  ${truncateToDateLength(tolerance.toDouble().toString())}%"
        } catch (_: Exception) {
        }
        // Move the selection highlight within the tapped band
        when (model.bandValue) {
            1 -> {
                // The old entry is cleared before the new one is set, so tapping the highlighted
                // entry again clears it and then sets it, and it stays highlighted.
                models[band1Index].itemEnable = false
                band1Index = position
                models[position].itemEnable = true
            }

            2 -> {
                models[band2Index].itemEnable = false
                band2Index = position
                models[position].itemEnable = true
            }

            3 -> {
                models[band3Index].itemEnable = false
                band3Index = position
                models[position].itemEnable = true
            }

            4 -> {
                models[band4Index].itemEnable = false
                band4Index = position
                models[position].itemEnable = true
            }
        }
        // The changed list goes to the adapter after every tap, band 0 entries included.
        adapter?.setModels(models)
    }

}
