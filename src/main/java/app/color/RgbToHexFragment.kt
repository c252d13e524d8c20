/*
 * Shows a color picked on a seek bar as its red, green and blue values, a swatch and a six-digit
 * hex code, and copies that hex code when the copy icon is tapped. onCreateView binds the views,
 * draws black once, then attaches the seek-bar listener, and each later pick reaches updateColor
 * through onColorChanged. Unlike HexToRgbFragment, no "RGB (r,g,b)" line is written, so the
 * clipboard receives the hex text.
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
 * Every view write goes through a nullable field with a safe call. Before onCreateView, or when an
 * id is missing from the layout, those updates are skipped instead of failing.
 */
class RgbToHexFragment : Fragment() {
    // The host is read from the fragment, so the system can re-create this page without arguments.
    private val activity: HexToRGBColorConvertorActivity get() = requireActivity() as HexToRGBColorConvertorActivity

    private var colorSeekBar: ColorSeekBar? = null
    private var rValue: AppCompatTextView? = null
    private var gValue: AppCompatTextView? = null
    private var bValue: AppCompatTextView? = null
    private var hexCopyValue: AppCompatTextView? = null
    private var colorCard: CardView? = null
    private var copyButton: AppCompatImageView? = null
    private val viewCache = mutableMapOf<Int, View>()

    private fun copyHexText(view: View) {
        activity.copyToClipboard(hexCopyValue?.text.toString(), "Copied")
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

    private fun updateColor(selectedColor: Int) {
        val r = Color.red(selectedColor)
        val g = Color.green(selectedColor)
        val b = Color.blue(selectedColor)
        rValue?.text = r.toString()
        gValue?.text = g.toString()
        bValue?.text = b.toString()
        colorCard?.setCardBackgroundColor(selectedColor)
        // For 0xFF00FF80 the channels are 0, 255 and 128 and the code is "#00FF80". The 0xFFFFFF
        // mask removes the alpha byte, which would otherwise add two leading digits.
        val hexColor = String.format("#%06X", 0xFFFFFF and selectedColor)
        hexCopyValue?.text = hexColor
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_rgb_to_hex_color, container, false)

        colorSeekBar = view.findViewById(R.id.sbColor)
        rValue = view.findViewById(R.id.tvRValue)
        gValue = view.findViewById(R.id.tvGValue)
        bValue = view.findViewById(R.id.tvBValue)
        hexCopyValue = view.findViewById(R.id.tvHexCopyValue)
        colorCard = view.findViewById(R.id.cvColor)
        copyButton = view.findViewById(R.id.ivCopy)

        copyButton?.setOnClickListener {
            copyHexText(it)
        }
        // The views must be bound first, because updateColor skips null ones. Calling it before
        // attaching the listener fills the page with black until the first pick.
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
