/*
 * Lets the user create or restore an AES key, encrypt typed text with it, and copy or share either
 * the ciphertext or the key's Base64 string. onCreateView binds the views, makes the fragment the
 * single click listener and restores a key saved earlier under "ENCRYPT_KEY" in AppPref. onClick
 * then sends each view id to key generation, encryption, copying or sharing. secretKey and
 * keyBytes are shared state that generateKey and loadEncryptKey always set together. encryptText
 * checks keyBytes but encrypts with secretKey, so the two must stay paired.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.common.module.storage.AppPref
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.BaseActivity

import java.security.SecureRandom

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

import crypto.AesTextDecryptor
import app.dialog.decodeBase64
import app.dialog.encodeKeyToBase64

class EncryptTextFragment : Fragment(), View.OnClickListener {

    /**
     * Both stay null until generateKey or loadEncryptKey runs, and encryptText reports a missing
     * key while keyBytes is null or empty.
     */
    private var secretKey: SecretKey? = null
    private var keyBytes: ByteArray? = null

    private var answerView: AppCompatTextView? = null
    private var keyEditText: AppCompatEditText? = null
    private var generateKeyView: AppCompatTextView? = null
    private var encryptButton: AppCompatImageView? = null
    private var encryptedEditText: AppCompatEditText? = null
    private var copyKeyView: AppCompatTextView? = null
    private var copyButton: AppCompatImageView? = null
    private var shareButton: AppCompatImageView? = null
    private var shareKeyView: AppCompatTextView? = null

    // Cache of views looked up by id, cleared when the view is destroyed
    val viewCache = mutableMapOf<Int, View?>()
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A non-empty result goes to the clipboard as plain text and is confirmed with a toast. For
     * empty input, isKey chooses the response: 1 sets an error on the key field and focuses it,
     * and any other value shows a toast.
     */
    private fun copyResult(result: String, isKey: Int) {
        if (result.isNotEmpty()) {
            val clipboard = ContextCompat.getSystemService(context?.applicationContext!!, ClipboardManager::class.java)
            val clip = ClipData.newPlainText("label", result)
            clipboard?.setPrimaryClip(clip)

            (activity as BaseActivity).showToast(getString(R.string.copy_text), true)
        } else if (isKey == 1) {
            keyEditText?.error = getString(R.string.generate_secret_key)
            keyEditText?.requestFocus()
        } else {
            (activity as BaseActivity).showToast(getString(R.string.generate_result_before_copy), true)
        }
    }

    /**
     * Follows the same empty-input rules as copyResult. Non-empty text goes out through an
     * ACTION_SEND chooser titled with the app name and carrying a fixed subject.
     */
    private fun shareText(result: String, isKey: Int) {
        if (result.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_text))
            intent.putExtra(Intent.EXTRA_TEXT, result)
            startActivity(
                Intent.createChooser(
                    intent,
                    getString(com.module.R.string.app_name)
                )
            )
        } else if (isKey == 1) {
            keyEditText?.error = getString(R.string.generate_secret_key)
            keyEditText?.requestFocus()
        } else {
            (activity as BaseActivity).showToast(getString(R.string.generate_result_before_copy), true)
        }
    }

    /**
     * Each call makes a fresh 256-bit AES key and overwrites the previous key in memory and in
     * AppPref. Text encrypted under the old key can then be handled only with the old key string.
     */
    private fun generateKey() {
        val secureRandom: SecureRandom = SecureRandom()
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(256, secureRandom)

        secretKey = keyGenerator.generateKey()
        val base64Key: String = encodeKeyToBase64(secretKey!!)
        keyBytes = secretKey?.encoded

        // Showing the new key and clearing any earlier error keeps the field matching the saved
        // value, so the copy-key and share-key actions act on this key.
        keyEditText?.setText(base64Key)
        keyEditText?.error = null
        AppPref.getInstance().setValue("ENCRYPT_KEY", base64Key)
    }

    /**
     * Checks run in order: trimmed empty text is flagged first, then a missing key, and encryption
     * runs only when both are present.
     */
    private fun encryptText() {
        if (encryptedEditText?.text.toString().trim().isEmpty()) {
            encryptedEditText?.error = getString(R.string.enter_text)
            encryptedEditText?.requestFocus()
        } else if (keyBytes != null && keyBytes!!.isNotEmpty()) {
            // It starts empty, so if encrypt throws, the stack trace is printed and answerView is
            // cleared instead of keeping an older result.
            var encryptedText: String = ""

            try {
                val encryptor: AesTextDecryptor = AesTextDecryptor(secretKey)
                encryptedText = encryptor.encrypt(
                    encryptedEditText?.text.toString().trim()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            answerView?.text = encryptedText
        } else {
            keyEditText?.error = getString(R.string.generate_secret_key)
            keyEditText?.requestFocus()
        }
    }

    /**
     * Reads the stored Base64 string, decodes it to bytes, wraps those bytes as an AES
     * SecretKeySpec and shows the string in the key field. With no stored value, the "" default
     * makes the check fail and both key fields stay unchanged.
     */
    private fun loadEncryptKey() {
        if (AppPref.getInstance().sharedPreferences.getString("ENCRYPT_KEY", "")!!.isNotEmpty()) {
            keyBytes = decodeBase64(AppPref.getInstance().sharedPreferences.getString("ENCRYPT_KEY", "")!!)
            secretKey = SecretKeySpec(keyBytes, "AES")

            keyEditText?.let {
                it.setText(AppPref.getInstance().sharedPreferences.getString("ENCRYPT_KEY", "")!!)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_encrypt_text, container, false)

        generateKeyView = view.findViewById(R.id.tvGenerateKey)
        keyEditText = view.findViewById(R.id.edtDescriptionKey)
        encryptButton = view.findViewById(R.id.ivEncrypt)
        encryptedEditText = view.findViewById(R.id.edtEncrypted)
        answerView = view.findViewById(R.id.tvAnswer)
        copyKeyView = view.findViewById(R.id.tvCopyKey)
        copyButton = view.findViewById(R.id.ivCopy)
        shareButton = view.findViewById(R.id.ivShare)
        shareKeyView = view.findViewById(R.id.tvShareKey)

        generateKeyView?.setOnClickListener(this)
        encryptButton?.setOnClickListener(this)
        copyKeyView?.setOnClickListener(this)
        copyButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        shareKeyView?.setOnClickListener(this)

        // This call runs after keyEditText is bound so the restored key can be displayed. Called
        // earlier, the null-safe let would skip the field update.
        loadEncryptKey()

        return view
    }

    /**
     * Only viewCache is emptied here; the bound view fields keep their references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Flag 1 sends the key field's text, and flag 0 sends the answer text. Clicks on any other id
     * are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvGenerateKey -> {
                generateKey()
            }

            R.id.ivEncrypt -> {
                encryptText()
            }

            R.id.ivCopy -> {
                copyResult(answerView?.text.toString().trim(), 0)
            }

            R.id.tvCopyKey -> {
                copyResult(
                    keyEditText?.text.toString().trim(),
                    1
                )
            }

            R.id.ivShare -> {
                // Here trim is applied to the CharSequence before toString, which gives the same
                // text as the toString().trim() used in the copy branches.
                shareText(answerView?.text?.trim().toString(), 0)
            }

            R.id.tvShareKey -> {
                shareText(keyEditText?.text?.trim().toString(), 1)
            }
        }
    }
}
