/*
 * Turns pasted AES cipher text back into plain text on screen and lets the user copy or share the
 * result. onCreateView inflates the layout, binds the two input fields, the answer view and three
 * buttons, sends their clicks to onClick, and loads a stored Base64 key into keyBytes and
 * secretKey. onClick dispatches by view id: decrypt checks both fields and writes either the plain
 * text or an empty string into answerView, while copy and share read answerView and show a toast
 * when it is empty.
 */
package app.inductor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.getSystemService
import androidx.fragment.app.Fragment
import com.common.module.storage.AppPref
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.BaseActivity
import crypto.AesTextDecryptor
import app.dialog.decodeBase64
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class DecryptTextFragment : Fragment(), View.OnClickListener {
    private var keyEditText: AppCompatEditText? = null
    private var cipherEditText: AppCompatEditText? = null
    private var answerView: AppCompatTextView? = null
    private var decryptButton: AppCompatTextView? = null
    private var shareButton: AppCompatImageView? = null
    private var copyButton: AppCompatImageView? = null
    /**
     * Holds the bytes of the last key built, whether loadEncryptKey read it from preferences or
     * decryptText decoded it from the key field; null until one of them assigns it.
     */
    private var keyBytes: ByteArray? = null
    private var secretKey: SecretKey? = null
    /**
     * Emptied in onDestroyView so its entries do not outlive the fragment's view.
     */
    val viewCache: MutableMap<Int, View?> = mutableMapOf()
     override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_decrypt_text, container, false)

        keyEditText = view.findViewById<AppCompatEditText>(R.id.edtDescriptionKey)
        cipherEditText = view.findViewById<AppCompatEditText>(R.id.edtDecrypt)
        decryptButton = view.findViewById<AppCompatTextView>(R.id.tvDecryptText)
        answerView = view.findViewById<AppCompatTextView>(R.id.tvAnswer)
        shareButton = view.findViewById<AppCompatImageView>(R.id.ivShare)
        copyButton = view.findViewById<AppCompatImageView>(R.id.ivCopy)
        decryptButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        copyButton?.setOnClickListener(this)

        // The stored key is read once per view creation. Decryption itself uses the key pasted
        // into the key field (see decryptText).
        loadEncryptKey()

        return view
    }
    private fun decryptText() {
        // Checks run in order: cipher text, then key field. Only the first failing field gets an
        // error and focus.
        if (cipherEditText?.text.toString().trim().isEmpty()) {
            cipherEditText?.apply {
                error = getString(R.string.paste_the_encrypted_text_here)
                requestFocus()
            }
        } else if (keyEditText?.text.toString().trim().isEmpty()) {
            keyEditText?.apply {
                error = getString(R.string.paste_your_decryption_key)
                requestFocus()
            }
        } else {
            try {
                // The key pasted into the key field is the one used, so text encrypted with any
                // key (not only the one stored here) decrypts.
                keyBytes = decodeBase64(keyEditText?.text.toString().trim())
                // SecretKeySpec rejects a null or empty byte array, for example a key field that
                // decodes to no bytes, and that throw lands in the catch below.
                secretKey = SecretKeySpec(keyBytes, "AES")
                val decryptor = AesTextDecryptor(secretKey)

                // Surrounding whitespace is trimmed from the cipher text, so stray spaces or
                // newlines from pasting do not reach the decryptor.
                answerView?.text =
                    decryptor.decryptText(cipherEditText?.text.toString().trim())
            } catch (e: Exception) {
                // A malformed or wrong key, or altered cipher text, ends here; no earlier answer
                // stays shown beside the message.
                e.printStackTrace()
                answerView?.text = ""
                (activity as BaseActivity).showToast(
                    getString(R.string.somethng_went_wrong), true
                )
            }
        }
    }


    // Reads the stored Base64 key and builds the AES key from it
    private fun loadEncryptKey() {
        val preferences = AppPref.getInstance().sharedPreferences
        // The empty default means a missing preference gives an empty string; in that case no key
        // is built and keyBytes and secretKey keep their current values.
        val data = preferences.getString("ENCRYPT_KEY", "")!!
        if (data.length > 0) {
            val decodedBytes = decodeBase64(data)
            keyBytes = decodedBytes;
            secretKey = SecretKeySpec(decodedBytes, "AES")
        }
    }

    private fun copyToClipboard(text: CharSequence) {
        if (text.isNotEmpty()) {
            // context is null once the fragment is detached, so this call requires an attached
            // fragment.
            val clipboard =
                context?.applicationContext!!.getSystemService<ClipboardManager>()
            val clip: ClipData = ClipData.newPlainText("label", text)
            clipboard?.setPrimaryClip(clip)
            (activity as BaseActivity).showToast(getString(R.string.copy_text), true)
        } else
            (activity as BaseActivity).showToast(getString(R.string.generate_result_before_copy), true)
    }

    private fun shareResult() {
        // The !! throws if answerView is still null, which is only the case before onCreateView
        // has bound it.
        val text = answerView?.text?.trim()!!
        if (text.isNotEmpty()) {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_text))
                putExtra(Intent.EXTRA_TEXT, text)
            }

            // Wrapping in a chooser shows the app picker, titled with the app name, on every share
            // instead of jumping to a default app.
            val shareIntent =
                Intent.createChooser(sendIntent, getString(com.module.R.string.app_name))
            startActivity(shareIntent)
        } else
            (activity as BaseActivity).showToast(getString(R.string.generate_result_before_copy), true)
    }


    fun clearViewCache() {
        viewCache.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Matches the ids bound in onCreateView; a click on any other view does nothing. Copy receives
     * the trimmed answer, so a whitespace-only result counts as empty for copy just as it does for
     * share.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvDecryptText -> decryptText()
            R.id.ivShare -> shareResult()
            R.id.ivCopy -> copyToClipboard(answerView?.text.toString().trim())
        }
    }

}
