/*
 * Converts typed text into Morse code and lets the user share or copy the result. onCreateView
 * binds the views, then attaches the input watcher and click listeners, so every handler depends
 * on that call having run first. Tapping convert fills tvAnswer through convertToMorse. Share and
 * copy read tvAnswer back and check it with hasResult. The text and hint of tvAnswer together act
 * as the shared state that records whether a real result is present.
 */
package app.morse

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.sm.allsmarttools.R
import java.util.regex.Pattern

class TextToMorseFragment : Fragment(), View.OnClickListener {
    private var edtMorse: AppCompatEditText? = null
    private var ivShare: AppCompatImageView? = null
    private var ivCopy: AppCompatImageView? = null
    private var tvAnswer: AppCompatTextView? = null
    private var tvTextToMorseConvert: AppCompatTextView? = null
    /**
     * Cleared in onDestroyView.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_text_to_morse_code, container, false)

        edtMorse = rootView.findViewById(R.id.edtMorse)
        ivShare = rootView.findViewById(R.id.ivShare)
        ivCopy = rootView.findViewById(R.id.ivCopy)
        tvAnswer = rootView.findViewById(R.id.tvAnswer)
        tvTextToMorseConvert = rootView.findViewById(R.id.tvTextToMorseConvert)

        // Listen for input changes
        addInputWatcher()
        setClickListeners()
        return rootView
    }

    /**
     * The trailing * lets an empty string match, so clearing the field removes the error rather
     * than raising one. For example, "ab?" matches but "a,b" fails on the comma.
     */
    private val allowedPattern: Pattern = Pattern.compile("[a-zA-Z0-9.? ]*") // Combined uppercase and lowercase in one pattern

    // Check if the string only contains letters, digits, dots, question marks, or spaces
    private fun matchesAllowedChars(input: String): Boolean {
        return allowedPattern.matcher(input).matches()
    }

    // Set up a TextWatcher to validate the input as the user types
    private fun addInputWatcher() {
        edtMorse?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            // Called when there are changes in the text
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            // Called after the text has been changed
            override fun afterTextChanged(editable: Editable?) {
                // This only flags the field: invalid text stays in place and can still be
                // converted.
                if (matchesAllowedChars(editable.toString())) {
                    edtMorse?.error = null
                } else {
                    edtMorse?.error = getString(R.string.please_enter_proper_value)
                    edtMorse?.requestFocus()
                }
            }
        })
    }

    private fun convertToMorse() {
        var result = ""
        val input = edtMorse?.text.toString()
        // Each character is compared, ignoring case, with every entry of lstAlphaNumeric, and the
        // entry at the same index in lstAlphaNumeric1 is appended with a trailing space.
        // Characters with no matching entry add nothing. For example, three matched characters
        // give three codes, each followed by a space, which is why share and copy trim the text.
        for (i in 0 until input.length) {
            val letter = input.substring(i, i + 1)
            // Indexes 0 through 36 are read, so both arrays need at least 37 entries or the lookup
            // throws.
            for (j in 0..36) {
                if (letter.equals(context?.resources!!.getStringArray(R.array.lstAlphaNumeric)[j],ignoreCase =  true)) {
                    result += context?.resources!!.getStringArray(R.array.lstAlphaNumeric1)[j] + " "
                }
            }
        }
        activity?.getColor(R.color.text_color)?.let { tvAnswer?.setTextColor(it) }
        // Clearing the hint is what lets hasResult accept this text later, because the hint no
        // longer equals either prompt string.
        tvAnswer?.hint = ""
        tvAnswer?.text = result
    }
    private fun setClickListeners() {
        tvTextToMorseConvert?.setOnClickListener(this)
        ivShare?.setOnClickListener(this)
        ivCopy?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvTextToMorseConvert -> {
                // Trimming treats whitespace-only input as empty, so it shows the red prompt
                // instead of converting.
                if (edtMorse?.text.toString().trim().isNotEmpty()) {
                    convertToMorse()
                } else {
                    tvAnswer?.text = ""
                    tvAnswer?.hint = getString(R.string.enter_one_charector)
                    activity?.getColor(com.module.R.color.red_color)?.let {
                        tvAnswer?.setHintTextColor(
                            it)
                    }
                }
            }
            R.id.ivShare -> shareResult()
            R.id.ivCopy -> copyResult()
        }
    }

    private fun shareResult() {
        // The trimmed answer is used here, so the trailing space from conversion is not sent in
        // the share.
        val result = tvAnswer?.text?.trim()

        if (hasResult(result)) {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_text))
                putExtra(Intent.EXTRA_TEXT, result)
            }
            startActivity(Intent.createChooser(shareIntent, getString(com.module.R.string.app_name)))
        } else {
            // Show error if no result is available
            tvAnswer?.text = ""
            tvAnswer?.hint = getString(R.string.enter_one_charector)
            activity?.getColor(com.module.R.color.red_color)?.let {
                tvAnswer?.setHintTextColor(it)
            }
        }
    }

    private fun copyResult() {
        val result = tvAnswer?.text?.trim()

        if (hasResult(result)) {
            // Copy to clipboard
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label comes from a string resource, and the clip body is the trimmed
            // answer.
            val clip = ClipData.newPlainText(getString(R.string.morse_convertor), result)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, getString(R.string.copy_text), Toast.LENGTH_LONG).show()
        } else {
            // Show error if no result is available
            tvAnswer?.text = ""
            tvAnswer?.hint = getString(R.string.enter_one_charector)
            activity?.getColor(com.module.R.color.red_color)?.let {
                tvAnswer?.setHintTextColor(it)
            }
        }
    }
    private fun hasResult(result: CharSequence?): Boolean {
        // A result counts only when the text is non-empty and the hint is neither the red prompt
        // nor the placeholder. After the error path, the text is "" and fails the first check.
        return if (result!!.isEmpty()) {
            false
        } else if (tvAnswer?.hint.toString() == getString(R.string.enter_one_charector)) {
            false
        } else {
            // This catches the state before any conversion, when the layout's hint may still be
            // the placeholder string.
            tvAnswer?.hint.toString() != getString(R.string.result_will_be_display_here)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
