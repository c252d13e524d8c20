/*
 * Turns Morse code typed into an edit field into letters and digits when the convert button is
 * tapped, and lets the user copy or share the result. onCreateView finds the views and stores them
 * in nullable fields, which the click, validation, conversion, copy and share code then all read.
 * Conversion splits the input at spaces, trims each piece, and looks it up by position in two
 * string-array resources. Input is checked against the Morse pattern on every edit, but conversion
 * runs whatever is in the field.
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

/**
 * One fragment instance is the click listener for all three buttons, and onClick tells them apart
 * by view id.
 */
class MorseCodeToTextFragment : Fragment(), View.OnClickListener {
    private var morseInput: AppCompatEditText? = null
    private var shareButton: AppCompatImageView? = null
    private var copyButton: AppCompatImageView? = null
    private var answerText: AppCompatTextView? = null
    private var convertButton: AppCompatTextView? = null
    // Dots, dashes, "/" (the word gap) and whitespace are the only characters of valid input.
    private val morsePattern: Pattern = Pattern.compile("[.\\-/\\s]*")


    private fun copyToClipboard() {
        // Trimming means a result made only of whitespace counts as empty and is neither copied
        // nor shown as a result.
        val text = answerText?.text?.trim()!!
        if (text.isNotEmpty()) {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.morse_convertor), text)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(
                context,
                getString(R.string.copy_text),
                Toast.LENGTH_LONG
            ).show()
        } else {
            // When there is no result, the answer field shows a prompt (as its hint, so a second
            // tap does not copy the prompt as a result) and nothing is copied.
            answerText?.text = ""
            answerText?.hint = getString(R.string.enter_one_charector)
        }
    }

    private fun setupInputValidation() {
        morseInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Empty input clears the error rather than flagging it, so clearing the field
                // removes any earlier warning.
                if (s.toString().isNotEmpty()) {
                    if (matchesMorsePattern(s.toString())) {
                        morseInput?.error = null
                    } else {
                        morseInput?.error = getString(R.string.please_enter_proper_value)
                        morseInput?.requestFocus()
                    }
                } else {
                    morseInput?.error = null
                }
            }
        })
    }

    private fun convertMorseToText() {
        // The trailing space ensures the last code is also ended by a space and gets converted;
        // for ".- -..." the codes ".-" and "-..." are both taken.
        val input = "${morseInput?.text} "

        var outputText = ""
        var dotCombination: CharSequence = ""
        var currentIndex = 0
        var index = 0

        while (index < input.length) {
            // This reads one character and advances index in the same step, so index is already
            // one past the character being examined.
            val currentLetter = input.substring(index, ++index)
            var isLetterAlphabet = false

            if (currentLetter.equals(" ", ignoreCase = true)) {
                // The code runs from the start of the current group up to the space; for ".- -"
                // the space at position 2 gives substring(0, 2) = ".-", and currentIndex moves to
                // 3.
                dotCombination = input.substring(currentIndex, index - 1)
                currentIndex = index
                isLetterAlphabet = true
            }

            // Strip characters up to and including ' ' from both ends
            var i = 0
            var j = dotCombination.length - 1
            var startFound = false

            while (i <= j) {
                // Any character up to ' ' counts as blank, so tabs and newlines are trimmed from
                // the ends, but only a real space splits codes, so ".-\n-..." stays one code.
                val isBlank = dotCombination[if (!startFound) i else j] <= ' '
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true
                    } else {
                        i++
                    }
                } else {
                    if (!isBlank) {
                        break
                    } else {
                        j--
                    }
                }
            }
            // If the code is all blank, i passes j and the result is an empty string.
            val letterCode = dotCombination.subSequence(i, j + 1).toString()

            if (isLetterAlphabet) {
                // Entry k of lstAlphaNumeric1 is taken as the code for entry k of lstAlphaNumeric,
                // so both arrays are read as parallel lists of at least 37 items; a code with no
                // match adds nothing to the output.
                for (k in 0..36) {
                    val code = context?.resources?.getStringArray(R.array.lstAlphaNumeric1)?.get(k)

                    if (letterCode.equals(code, ignoreCase = true)) {
                        outputText += context?.resources?.getStringArray(R.array.lstAlphaNumeric)?.get(k)
                        break
                    }
                }
            }
        }
        // The previous answer is replaced on every conversion, even when no code matched and the
        // output is empty.
        answerText?.text = outputText
    }

    /**
     * matches() succeeds only if the whole input is made of valid Morse characters, so codes
     * without a dash such as "..." (S) pass and text such as "ab-" is flagged.
     */
    private fun matchesMorsePattern(input: String): Boolean {
        val morseMatcher = morsePattern.matcher(input)
        return morseMatcher.matches()
    }

    private fun bindClickListeners() {
        convertButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        copyButton?.setOnClickListener(this)
    }

    private fun shareResult() {
        val text = answerText?.text?.trim()!!
        if (text.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_text))
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // The chooser title comes from the app_name string of the separate com.module resource
            // package.
            startActivity(Intent.createChooser(intent, getString(com.module.R.string.app_name)))
        } else {
            answerText?.text = ""
            // As with copying, an empty result leaves the prompt as a hint and does not share
            // anything.
            answerText?.hint = getString(R.string.enter_one_charector)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvTextToMorseConvert -> {
                convertMorseToText()
            }
            R.id.ivShare -> {
                shareResult()
            }
            R.id.ivCopy -> {
                copyToClipboard()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_morse_code_to_text, container, false)

        morseInput = rootView.findViewById(R.id.edtMorse)
        shareButton = rootView.findViewById(R.id.ivShare)
        copyButton = rootView.findViewById(R.id.ivCopy)
        answerText = rootView.findViewById(R.id.tvAnswer)
        convertButton = rootView.findViewById(R.id.tvTextToMorseConvert)

        // The listeners need the view fields, so they are bound only after every findViewById
        // above has run.
        bindClickListeners()
        setupInputValidation()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
