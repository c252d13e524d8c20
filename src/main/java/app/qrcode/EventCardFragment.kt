/*
 * Collects an event's location, summary, start and end dates and URL from a form, and encodes them
 * as a QR code bitmap. Tapping either date field opens a DatePickerDialog. The picked start date
 * is kept both as year/month/day fields and as milliseconds; these seed the end picker and set its
 * earliest selectable date. The end text is cleared when isDateBeforeOrEqual returns false for a
 * newly picked start. generateQrCode checks the fields in form order, marks the first problem with
 * an error and focus, and encodes only when every field is filled and the URL passes isValidUrl.
 */
package app.qrcode

import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import app.dialog.anyEmpty
import app.dialog.formatDate
import app.dialog.hideKeyboardFromView
import app.dialog.isDateBeforeOrEqual
import app.dialog.isValidUrl
import app.dialog.toBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.sm.allsmarttools.R
import java.util.Calendar

class EventCardFragment : Fragment(), View.OnClickListener {
    private var startDate: AppCompatEditText? = null
    private var endDate: AppCompatEditText? = null
    private var url: AppCompatEditText? = null
    private var location: AppCompatEditText? = null
    private var summary: AppCompatEditText? = null

    /**
     * Date the end picker opens on. Month is zero-based as in Calendar, so March is 2.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * Last picked start date, which the start picker opens on. It is copied into year/month/day
     * whenever the start picker opens.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0
    /**
     * Start date in epoch milliseconds. It stays 0 until a start date is picked and is used as the
     * end picker's minDate.
     */
    private var startMillis: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_event_card, container, false)
        initStartDate(System.currentTimeMillis())

        location = view.findViewById(R.id.edtLocation)
        summary = view.findViewById(R.id.edtSummary)
        startDate = view.findViewById(R.id.edtStartDate)
        endDate = view.findViewById(R.id.edtEndDate)
        url = view.findViewById(R.id.edtUrlEvent)
        // Only the two date fields get click listeners; the other fields are typed into.
        endDate?.setOnClickListener(this)
        startDate?.setOnClickListener(this)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.edtStartDate -> {
                showStartDatePicker()
            }

            R.id.edtEndDate -> {
                showEndDatePicker()
            }
        }
    }

    private fun showEndDatePicker() {
        hideKeyboardFromView(activity, endDate)
        val listener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            onEndDateSet(view, year, monthOfYear, dayOfMonth)
        }

        val dialog = DatePickerDialog(
            requireContext(),
            R.style.customDatePickerStyle,
            listener, year, month, day
        )

        // The lower bound is one second before the stored start instant.
        dialog.datePicker.minDate = startMillis - 1000
        dialog.show()
    }

    private fun onEndDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        this.year = year
        this.month = monthOfYear
        this.day = dayOfMonth
        var dateMillis: Long = 0
        val calendar = Calendar.getInstance()
        // Kotlin's indexed set calls Calendar.set(year, month, date), which replaces only the date
        // fields. The millis therefore carry the current time of day.
        calendar[year, monthOfYear] = dayOfMonth
        dateMillis = calendar.timeInMillis
        endDate?.setText(formatDate(dateMillis, "dd/MM/yyyy"))
    }

    private fun showStartDatePicker() {
        hideKeyboardFromView(activity, startDate)
        val listener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            onStartDateSet(view, year, monthOfYear, dayOfMonth)
        }

        val cal = Calendar.getInstance()
        cal.timeInMillis = startMillis

        // The end date picker opens at the start date from here on.
        year = startYear
        month = startMonth
        day = startDay

        val datePickerDialog = DatePickerDialog(
            requireContext(),
            R.style.customDatePickerStyle, listener, year, month, day
        )

        datePickerDialog.show()
    }

    private fun onStartDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        startYear = year
        startMonth = monthOfYear
        startDay = dayOfMonth
        val cal = Calendar.getInstance()
        cal.set(year, monthOfYear, dayOfMonth)
        // As with the end date, the time of day is the moment of the pick. This value is what the
        // end picker later uses as its minDate.
        startMillis = cal.timeInMillis
        startDate?.setText(formatDate(startMillis, "dd/MM/yyyy"))
        // Compares the two formatted dd/MM/yyyy strings. The end text is cleared only when the
        // result is exactly false.
        if (isDateBeforeOrEqual(startDate?.text.toString(), endDate?.text.toString()) == false) {
            endDate?.text?.clear()
        }
    }

    private fun initStartDate(millis: Long) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = millis
        // Seeds the first start picker, and the end picker opened before any start date, with
        // today's date. With no start date yet, the end picker keeps no lower bound.
        startYear = cal.get(Calendar.YEAR)
        startMonth = cal.get(Calendar.MONTH)
        startDay = cal.get(Calendar.DAY_OF_MONTH)
        year = startYear
        month = startMonth
        day = startDay
    }

    /**
     * Returns null when any check fails or encoding throws. The only feedback is the error and
     * focus placed on a field.
     */
    fun generateQrCode(): Bitmap? {
        // Errors left from an earlier attempt are cleared first, so only the current problem
        // shows.
        url?.error = null
        endDate?.error = null
        startDate?.error = null
        summary?.error = null
        location?.error = null
        if (!anyEmpty(location?.text.toString().trim(), summary?.text.toString().trim(), startDate?.text.toString().trim(), endDate?.text.toString().trim(), url?.text.toString().trim())) {
            // Reached only when anyEmpty reports none of the five trimmed texts as empty.
            if (isValidUrl(url?.text.toString().trim())) {
                val multiFormatWriter = MultiFormatWriter()
                var bitmap: Bitmap? = null
                try {
                    // The payload is labelled lines, for example "Location :Hall\nSummary
                    // :Talk\nStart Date :…\nEnd Date :…\nUrl : …". It is encoded into a 200 by 200
                    // QR bit matrix.
                    val bitMatrix = multiFormatWriter.encode(
                        "Location :${location?.text.toString().trim()}" + "\nSummary :${summary?.text.toString().trim()}"
                                + "\nStart Date :${startDate?.text.toString().trim()}" +
                                "\nEnd Date :${endDate?.text.toString().trim()}" + "\nUrl : ${url?.text.toString().trim()}",
                        BarcodeFormat.QR_CODE,
                        200,
                        200
                    )
                    bitmap = bitMatrix.toBitmap()
                } catch (e: WriterException) {
                    // On a WriterException the bitmap stays null, so null is returned.
                    e.printStackTrace()
                }
                return bitmap
            } else {
                // All fields are filled but the URL failed isValidUrl, so only the URL field is
                // marked.
                url?.error = getString(R.string.please_enter_valid_url)
                url?.requestFocus()
            }
        } else {
            // Only the first empty field gets an error and focus, checked from location through
            // url; blank text counts as empty, as in the trimmed check above.
            if (location?.text.toString().isBlank()) {
                location?.error = getString(R.string.enter_location_here)
                location?.requestFocus()
            } else {
                if (summary?.text.toString().isBlank()) {
                    summary?.error = getString(R.string.enter_summary_here)
                    summary?.requestFocus()
                } else {
                    if (startDate?.text.toString().isBlank()) {
                        startDate?.error = getString(R.string.enter_start_date_hare)
                        startDate?.requestFocus()
                    } else {
                        if (endDate?.text.toString().isBlank()) {
                            endDate?.error = getString(R.string.enter_end_date_here)
                            endDate?.requestFocus()
                        } else {
                            if (url?.text.toString().isBlank()) {
                                url?.error = getString(R.string.enter_url_here)
                                url?.requestFocus()
                            }
                        }
                    }

                }
            }

        }
        return null
    }
}
