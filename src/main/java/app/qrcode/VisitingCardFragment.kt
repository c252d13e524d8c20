/*
 * Builds a QR code image from a nine-field business card form. onCreateView inflates the layout
 * and initView binds the edit fields. A caller then invokes buildQrBitmap, which reads and trims
 * every field and checks that none is empty. It then validates phone, email and URL in that order.
 * It either marks the first problem field with an error and focus, or encodes all fields into a
 * 200 by 200 QR bitmap, returning null on any failure.
 */
package app.qrcode

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.dialog.anyEmpty
import app.dialog.isValidEmail
import app.dialog.isValidPhone
import app.dialog.isValidUrl
import app.dialog.toBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.sm.allsmarttools.R

class VisitingCardFragment : Fragment() {

    /**
     * Each reference stays null until initView runs, so buildQrBitmap only sees form input after
     * onCreateView has completed.
     */
    private var nameEdit: AppCompatEditText? = null
    private var fullNameEdit: AppCompatEditText? = null
    private var companyEdit: AppCompatEditText? = null
    private var titleEdit: AppCompatEditText? = null
    private var telephonyEdit: AppCompatEditText? = null
    private var emailEdit: AppCompatEditText? = null
    private var addressEdit: AppCompatEditText? = null
    private var urlEdit: AppCompatEditText? = null
    private var noteEdit: AppCompatEditText? = null
    private var mainLayout: ConstraintLayout? = null

    /**
     * Returns the QR bitmap, or null when a field is empty, a format check fails or encoding
     * throws. In the validation cases at most one field receives an error message and focus per
     * call.
     */
    fun buildQrBitmap(): Bitmap? {
        val name = nameEdit?.text.toString().trim()
        val fullName = fullNameEdit?.text.toString().trim()
        val company = companyEdit?.text.toString().trim()
        val title = titleEdit?.text.toString().trim()
        val telephony = telephonyEdit?.text.toString().trim()
        val email = emailEdit?.text.toString().trim()
        val address = addressEdit?.text.toString().trim()
        val url = urlEdit?.text.toString().trim()
        val note = noteEdit?.text.toString().trim()

        if (anyEmpty(
                name,
                fullName,
                company,
                title,
                telephony,
                email,
                address,
                url,
                note
            )
        ) {
            // Flag the first field left empty or blank
            when {
                // Branches are tested in form order, so with name and email both blank only the
                // name field is flagged. The email error appears only on a later call, after name
                // has been filled.
                nameEdit?.text.toString().isBlank() -> {
                    nameEdit?.error = getString(R.string.enter_name_here)
                    nameEdit?.requestFocus()
                }

                fullNameEdit?.text.toString().isBlank() -> {
                    fullNameEdit?.error = getString(R.string.enter_full_name_here)
                    fullNameEdit?.requestFocus()
                }

                companyEdit?.text.toString().isBlank() -> {
                    companyEdit?.error = getString(R.string.enter_company_name_here)
                    companyEdit?.requestFocus()
                }

                titleEdit?.text.toString().isBlank() -> {
                    titleEdit?.error = getString(R.string.enter_title_here)
                    titleEdit?.requestFocus()
                }

                telephonyEdit?.text.toString().isBlank() -> {
                    telephonyEdit?.error = getString(R.string.enter_telephony_here)
                    telephonyEdit?.requestFocus()
                }

                emailEdit?.text.toString().isBlank() -> {
                    emailEdit?.error = getString(R.string.enter_e_mail_here)
                    emailEdit?.requestFocus()
                }

                addressEdit?.text.toString().isBlank() -> {
                    addressEdit?.error = getString(R.string.enter_address_here)
                    addressEdit?.requestFocus()
                }

                urlEdit?.text.toString().isBlank() -> {
                    urlEdit?.error = getString(R.string.enter_url_here)
                    urlEdit?.requestFocus()
                }

                noteEdit?.text.toString().isBlank() -> {
                    noteEdit?.error = getString(R.string.enter_note_here)
                    noteEdit?.requestFocus()
                }
            }
        } else {
            // The length bounds use the untrimmed text and accept 7 to 13 characters, so a
            // 5-character entry fails and a 10-character entry passes them. Phone is checked
            // before email and URL, so a bad phone hides any email or URL error until it is
            // corrected.
            if (!isValidPhone(telephony) || telephonyEdit?.text.toString().length <= 6 || telephonyEdit?.text.toString().length >= 14) {
                telephonyEdit?.error = getString(R.string.please_enter_valid_contect_number)
                telephonyEdit?.requestFocus()
            } else if (!isValidEmail(email)) {
                emailEdit?.error = getString(R.string.please_enter_valid_email)
                emailEdit?.requestFocus()
            } else if (!isValidUrl(url)) {
                urlEdit?.error = getString(R.string.please_enter_valid_url)
                urlEdit?.requestFocus()
            } else {

                // Every field is re-read from its view, trimmed and written as a labelled line
                // such as "Name :" followed by the value. The lines are joined by newlines, so the
                // scanned text lists the nine values in form order.
                val multiWriter = MultiFormatWriter()
                var bitmap: Bitmap? = null
                try {
                    val bitMatrix = multiWriter.encode(
                        "Name :${nameEdit?.text.toString().trim()}" +
                                "\nFull Name :${fullNameEdit?.text.toString().trim()}" +
                                "\nCompany :${companyEdit?.text.toString().trim()}" +
                                "\nTitle :${titleEdit?.text.toString().trim()}" +
                                "\nTelephone :${telephonyEdit?.text.toString().trim()}" +
                                "\nEmail :${emailEdit?.text.toString().trim()}" +
                                "\nAddress :${addressEdit?.text.toString().trim()}" +
                                "\nURL :${urlEdit?.text.toString().trim()}" +
                                "\nNote :${noteEdit?.text.toString().trim()}",
                        BarcodeFormat.QR_CODE, 200, 200
                    )

                    // If encode throws WriterException, the trace is printed and bitmap stays
                    // null. The method then returns null without flagging any field.
                    bitmap = bitMatrix.toBitmap()

                } catch (e: WriterException) {
                    e.printStackTrace()
                }

                return bitmap
            }
        }



        // Reached after any validation branch; the flagged field already shows why the caller
        // received null.
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container. initView must follow so
        // that the field references exist before buildQrBitmap is called.
        val view = createView(inflater, container)

        initView(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_visiting_card, container, false)

    /**
     * Reassigns every reference each time the view is created, so the fields point at the current
     * layout's views.
     */
    private fun initView(view: View) {
        nameEdit = view.findViewById(R.id.edtName)
        fullNameEdit = view.findViewById(R.id.edtFullName)
        companyEdit = view.findViewById(R.id.edtCompany)
        titleEdit = view.findViewById(R.id.edtTitle)
        telephonyEdit = view.findViewById(R.id.edtTelephony)
        emailEdit = view.findViewById(R.id.edtEmail)
        addressEdit = view.findViewById(R.id.edtAddress)
        urlEdit = view.findViewById(R.id.edtURLVisitingCard)
        noteEdit = view.findViewById(R.id.edtNote)
        mainLayout = view.findViewById(R.id.svMain)
    }

}
