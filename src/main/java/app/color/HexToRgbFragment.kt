/*
 * Shows the red, green and blue parts of a color picked on a seek bar, with a swatch and a
 * six-digit hex code, and lets the user copy a line of the form "RGB (r,g,b)". onCreateView binds
 * the views, draws black once, then attaches the seek-bar listener. Each later pick goes through
 * onColorChanged to updateColor, which rewrites every bound view.
 */
package app.color

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.dialog.copyToClipboard
import com.divyanshu.colorseekbar.ColorSeekBar
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.commontools.HexToRGBColorConvertorActivity

/**
 * Clipboard copy and the confirmation message both go through the activity that shows this page.
 */
class HexToRgbFragment : Fragment() {
    // The host is read from the fragment, so the system can re-create this page without arguments.
    private val activity: HexToRGBColorConvertorActivity get() = requireActivity() as HexToRGBColorConvertorActivity

    private var colorSeekBar: ColorSeekBar? = null
    private var rValue: AppCompatTextView? = null
    private var gValue: AppCompatTextView? = null
    private var bValue: AppCompatTextView? = null
    private var hexValue: AppCompatTextView? = null
    private var hexText: AppCompatTextView? = null
    private var copyButton: AppCompatImageView? = null
    private var colorCard: CardView? = null
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Copies the "RGB (r,g,b)" line held in hexText, not the hex code, so the clipboard gets
     * whatever updateColor last wrote there.
     */
    private fun copyHexText(view: View) {
        activity.copyToClipboard(hexText?.text.toString(), "Copied")
        activity.showToast(getString(R.string.copy_text), true)
    }

    private fun onColorChanged(color: Int) {
        updateColor(color)
    }

    private fun initColorListener() {
        colorSeekBar?.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(color: Int) {
                onColorChanged(color)
            }
        })
    }

    /**
     * Splits the packed color into its channels. For 0xFF3366CC that gives r=51, g=102, b=204, the
     * line "RGB (51,102,204)" and the code "#3366CC".
     */
    private fun updateColor(selectedColor: Int) {
        val r = Color.red(selectedColor)
        val g = Color.green(selectedColor)
        val b = Color.blue(selectedColor)
        rValue?.text = r.toString()
        gValue?.text = g.toString()
        bValue?.text = b.toString()
        hexText?.text = "RGB ("+r+","+g+","+b+")"
        colorCard?.setCardBackgroundColor(selectedColor)
        // Masking with 0xFFFFFF drops the alpha byte, so the code keeps six digits. Without it,
        // Color.BLACK (0xFF000000) would print as FF000000 instead of #000000.
        val hexColor = String.format("#%06X", 0xFFFFFF and selectedColor)
        hexValue?.text = hexColor
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_hex_to_rgb_color, container, false)

        colorSeekBar = view.findViewById(R.id.sbColor)
        rValue = view.findViewById(R.id.tvRValue)
        gValue = view.findViewById(R.id.tvGValue)
        bValue = view.findViewById(R.id.tvBValue)
        hexValue = view.findViewById(R.id.tvHexValue)
        colorCard = view.findViewById(R.id.cvColor)
        hexText = view.findViewById(R.id.tvHexText)
        copyButton = view.findViewById(R.id.ivCopy)

        copyButton?.setOnClickListener {
            copyHexText(it)
        }
        // Runs after the views are bound, since updateColor only writes to views it can reach
        // through non-null fields. It runs before the listener is attached, so the page opens
        // showing black and "#000000".
        updateColor(Color.BLACK)
        initColorListener()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
