/*
 * Builds a QR code image holding a serial number and password entered in a form that also has a
 * confirm-password field. onCreateView inflates the layout, binds the fields and wires two
 * checkboxes that switch each password field between masked and plain display. buildWifiQrBitmap
 * first checks for empty fields, then checks that both passwords match. Only then does it clear
 * the error markers and encode the two values, returning null whenever a check or the encoding
 * fails.
 */
package app.qrcode

import android.graphics.Bitmap
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import app.dialog.anyEmpty
import app.dialog.toBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.sm.allsmarttools.R

class WiFiCardFragment : Fragment() {

    private var serialNoEdit: AppCompatEditText? = null
    private var passwordEdit: AppCompatEditText? = null
    private var confirmPasswordEdit: AppCompatEditText? = null
    private var passwordCheckBox: AppCompatCheckBox? = null
    private var confirmPasswordCheckBox: AppCompatCheckBox? = null

    /**
     * Returns null when a field is empty, the passwords differ or encoding throws. In the first
     * two cases the offending field gets an error message and focus.
     */
    fun buildWifiQrBitmap(): Bitmap? {
        val serialNo = serialNoEdit?.text.toString().trim()
        val password = passwordEdit?.text.toString().trim()
        val confirmPassword = confirmPasswordEdit?.text.toString().trim()
        if (anyEmpty(serialNo, password, confirmPassword)) {
            // Flag the first field left empty
            when {
                // These tests look at the raw text rather than the trimmed values passed to
                // anyEmpty. They run in form order, so only the first empty field is flagged.
                serialNoEdit?.text?.isEmpty() == true -> {
                    serialNoEdit?.error = getString(R.string.enter_serial_number_here)
                    serialNoEdit?.requestFocus()
                }

                passwordEdit?.text?.isEmpty() == true -> {
                    passwordEdit?.error = getString(R.string.enter_password_here)
                    passwordEdit?.requestFocus()
                }

                confirmPasswordEdit?.text?.isEmpty() == true -> {
                    confirmPasswordEdit?.error = getString(R.string.conform_password_here)
                    confirmPasswordEdit?.requestFocus()
                }
            }
        } else {
            // The comparison is on trimmed text and is case-sensitive: "abc" against "ABC" fails,
            // while "abc " against "abc" matches because the trailing space is trimmed.
            if (!passwordEdit?.text.toString().trim().equals(
                    confirmPasswordEdit?.text.toString().trim(),
                    ignoreCase = false
                )
            ) {
                confirmPasswordEdit?.error = getString(R.string.both_password_must_match)
                confirmPasswordEdit?.requestFocus()
            } else {
                // Errors left from earlier failed attempts are removed only here, once every check
                // has passed.
                serialNoEdit?.error = null
                passwordEdit?.error = null
                confirmPasswordEdit?.error = null

                val multiWriter = MultiFormatWriter()
                var bitmap: Bitmap? = null
                try {
                    // The payload is two labelled lines: "Serial Number : " plus the serial, then
                    // "Password : " plus the password, encoded at 200 by 200.
                    val bitMatrix = multiWriter.encode(
                        "Serial Number : ${serialNoEdit?.text.toString().trim()}" +
                                "\nPassword : ${passwordEdit?.text.toString().trim()}",
                        BarcodeFormat.QR_CODE, 200, 200
                    )

                    bitmap = bitMatrix.toBitmap()

                } catch (e: WriterException) {
                    e.printStackTrace()
                }

                // An encoding failure leaves bitmap null, which is what the method then returns.
                return bitmap

            }
        }

        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = createView(inflater, container)
        // initClicks must run after initView because its listeners dereference the password fields
        // with !!.
        initView(view)
        initClicks()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_wi_fi_card, container, false)

    private fun initView(view: View) {
        serialNoEdit = view.findViewById(R.id.edtSerialNo)
        passwordEdit = view.findViewById(R.id.edtPassword)
        confirmPasswordEdit = view.findViewById(R.id.edtConfirmPassword)
        passwordCheckBox = view.findViewById(R.id.cbPassword)
        confirmPasswordCheckBox = view.findViewById(R.id.cbConformPassword)
    }

    private fun initClicks() {
        passwordCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            applyPasswordVisibility(isChecked, passwordEdit!!)
        }
        confirmPasswordCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            applyPasswordVisibility(isChecked, confirmPasswordEdit!!)
        }
    }

    /**
     * Checked shows the password as plain text and unchecked masks it. Both branches move the
     * cursor to the end of the text so editing continues after the last character.
     */
    private fun applyPasswordVisibility(isChecked: Boolean, text: AppCompatEditText) {
        if (!isChecked) {
            text.transformationMethod = PasswordTransformationMethod.getInstance()
            text.setSelection(text.text!!.length)
        } else {
            text.transformationMethod = HideReturnsTransformationMethod.getInstance()
            text.setSelection(text.text!!.length)
        }
    }

}
