/*
 * Builds and shows the app's modal dialogs as top-level functions, some of them Context
 * extensions. Each function follows the same path: it creates a Dialog, sets a layout, sizes the
 * window to about 90% of SCREEN_WIDTH over a transparent background, looks up views by id, wires
 * click handlers and then shows the dialog. The selection dialogs read a stored Int from AppPref
 * to preset one radio button. They pass the chosen index to the supplied activity or listener and
 * never write the preference themselves. Nothing is returned and no state is kept between calls,
 * so every result leaves through a call on a passed object.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import interfaces.InputDialogListener
import interfaces.BaseSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.common.module.storage.AppPref
import com.common.module.utils.SCREEN_WIDTH
import com.google.zxing.Result
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.MainActivity
import com.sm.allsmarttools.activities.mathstools.SquareFeetActivity

/**
 * Runs the caller's listener first, while the dialog is still showing, and dismisses it
 * afterwards. The scanned-data dialog's OK button uses this.
 */
private fun handleOkClickAndDismiss(
    onOkClickListener: View.OnClickListener,
    dialog: Dialog,
    view: View
) {
    onOkClickListener.onClick(view)
    dialog.dismiss()
}

/**
 * Shows a notice whose only wired view is btnOk, using the receiver context. A back press closes
 * the dialog without calling onClickForNoSensor.
 */
fun Context.showNoSensorDialog(onClickForNoSensor: View.OnClickListener) {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.sm_dialog_no_sensoer_available)
    val wlp = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        // Copying the current attributes first keeps the window's other layout parameters when
        // only the size is changed.
        wlp.copyFrom(window.attributes)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Overrides the MATCH_PARENT width set just above. Integer arithmetic leaves about 90% of
        // the screen: for example, SCREEN_WIDTH 1080 gives 1080 - 108 = 972.
        wlp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        // Reassigning window.attributes is what applies the edited copy; changing wlp alone does
        // not resize the window.
        window.attributes = wlp
    }
    val btnOk = dialog.findViewById<AppCompatTextView>(R.id.btnOk)

    btnOk.setOnClickListener { view ->
        handleNoSensorOk(onClickForNoSensor, dialog, view)
    }
    dialog.show()
}

/**
 * Uses the same order as handleOkClickAndDismiss: the callback runs before the dismiss.
 */
private fun handleNoSensorOk(
    onClickForNoSensor: View.OnClickListener,
    dialog: Dialog,
    view: View
) {
    onClickForNoSensor.onClick(view)
    dialog.dismiss()
}

/**
 * context must be non-null, or the !! throws a NullPointerException. Only tvSelect calls
 * saveSelectedArea. Cancel, a back press or an outside touch saves nothing.
 */
fun showSquareAreaDialog(context: Context?, squareFeetActivity: SquareFeetActivity) {
    val dialog = Dialog(context!!)
    dialog.setContentView(R.layout.dialog_select_square_area)
    val lp = WindowManager.LayoutParams()
    val window = dialog.window

    dialog.setCancelable(true)
    if (window != null) {
        lp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = lp
    }

    val tvSelect = dialog.findViewById<AppCompatTextView>(R.id.tvSelect)
    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)
    val rbSquareAndRectangle = dialog.findViewById<RadioButton>(R.id.rbSquareAndRectangle)
    val rbCircleShape = dialog.findViewById<RadioButton>(R.id.rbCircleShape)
    val rbTriangleShape = dialog.findViewById<RadioButton>(R.id.rbTriangleShape)

    // Clears all three buttons first, so only the stored choice ends up checked, whatever the
    // layout declares.
    rbSquareAndRectangle.isChecked = false
    rbCircleShape.isChecked = false
    rbTriangleShape.isChecked = false

    // A missing SELECTED_AREA reads as 0, so the first open preselects rbSquareAndRectangle. A
    // stored value outside 0 to 2 leaves nothing checked.
    when (AppPref.getInstance().sharedPreferences.getInt(AppPref.SELECTED_AREA, 0)) {
        0 -> rbSquareAndRectangle.isChecked = true
        1 -> rbCircleShape.isChecked = true
        2 -> rbTriangleShape.isChecked = true
        else -> {
            rbSquareAndRectangle.isChecked = false
            rbCircleShape.isChecked = false
            rbTriangleShape.isChecked = false
        }
    }

    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
    tvSelect.setOnClickListener {
        // If no button is checked the result is -1, so saveSelectedArea has to accept -1 as well
        // as 0 to 2.
        val pos = if (rbSquareAndRectangle.isChecked) {
            0
        } else if (rbCircleShape.isChecked) {
            1
        } else if (rbTriangleShape.isChecked) {
            2
        } else {
            -1
        }

        squareFeetActivity.saveSelectedArea(pos)
        dialog.dismiss()
    }

    dialog.show()
}

/**
 * comeForSelect picks both the title and the AppPref key that presets the radio group. It is
 * passed back unchanged to onBaseSelected, so one listener can serve both input and output
 * selection. Any other string keeps the layout's title text and leaves all four buttons unchecked.
 */
fun showNumberBaseDialog(context: Context?, baseNumberSelection: BaseSelectListener, comeForSelect: String) {
    val dialog = Dialog(context!!)
    dialog.setContentView(R.layout.dialog_select_number_base)
    val lp = WindowManager.LayoutParams()
    val window = dialog.window

    dialog.setCancelable(true)
    if (window != null) {
        lp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = lp
    }

    val tvSelect = dialog.findViewById<AppCompatTextView>(R.id.tvSelect)
    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)
    val tvComeFrom = dialog.findViewById<AppCompatTextView>(R.id.tvComeFrom)
    val rbBinary = dialog.findViewById<RadioButton>(R.id.rbBinary)
    val rbDecimal = dialog.findViewById<RadioButton>(R.id.rbDecimal)
    val rbOctal = dialog.findViewById<RadioButton>(R.id.rbOctal)
    val rbHexadecimal = dialog.findViewById<RadioButton>(R.id.rbHexadecimal)

    rbBinary.isChecked = false
    rbDecimal.isChecked = false
    rbOctal.isChecked = false
    rbHexadecimal.isChecked = false

    if (comeForSelect == "FOR_SELECT_INPUT_BASE") {
        tvComeFrom.text = context.getString(R.string.select_input_number_base)
        // INPUT_NUMBER_BASE defaults to -1 when it was never stored, which falls to else and
        // leaves no base checked. The mapping is 0 binary, 1 decimal, 2 octal and 3 hexadecimal.
        when (AppPref.getInstance().sharedPreferences.getInt("INPUT_NUMBER_BASE", -1)) {
            0 -> rbBinary.isChecked = true
            1 -> rbDecimal.isChecked = true
            2 -> rbOctal.isChecked = true
            3 -> rbHexadecimal.isChecked = true
            else -> {
                rbBinary.isChecked = false
                rbDecimal.isChecked = false
                rbOctal.isChecked = false
                rbHexadecimal.isChecked = false
            }
        }
    } else if (comeForSelect == "FOR_SELECT_OUTPUT_BASE") {
        tvComeFrom.text = context.getString(R.string.select_output_number_base)
        // Uses the same 0 to 3 mapping, read from OUTPUT_NUMBER_BASE.
        when (AppPref.getInstance().sharedPreferences.getInt("OUTPUT_NUMBER_BASE", -1)) {
            0 -> rbBinary.isChecked = true
            1 -> rbDecimal.isChecked = true
            2 -> rbOctal.isChecked = true
            3 -> rbHexadecimal.isChecked = true
            else -> {
                rbBinary.isChecked = false
                rbDecimal.isChecked = false
                rbOctal.isChecked = false
                rbHexadecimal.isChecked = false
            }
        }
    }

    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
    tvSelect.setOnClickListener {
        // Takes the first checked button in the same 0 to 3 order, or -1 if none is checked. That
        // happens, for example, when no base was stored and Select is pressed straight away.
        val pos = if (rbBinary.isChecked) {
            0
        } else if (rbDecimal.isChecked) {
            1
        } else if (rbOctal.isChecked) {
            2
        } else if (rbHexadecimal.isChecked) {
            3
        } else {
            -1
        }
        // The listener gets comeForSelect as given, for example (3, "FOR_SELECT_OUTPUT_BASE") for
        // hexadecimal output. Storing the choice is left to the listener.
        baseNumberSelection.onBaseSelected(pos, comeForSelect)
        dialog.dismiss()
    }

    dialog.show()
}

/**
 * Touches outside do not close this dialog, but a back press still cancels it, and that skips
 * onClickListener.
 */
fun Context.showBuyAdFreeDialog(onClickListener: View.OnClickListener) {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.sm_dialog_buy_adfree_new)

    val wlp = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        wlp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = wlp
    }

    dialog.setCanceledOnTouchOutside(false)

    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)
    val tvOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)

    // The callback runs before the dismiss.
    tvOk.setOnClickListener { view ->
        onClickListener.onClick(view)
        dialog.dismiss()
    }

    tvCancel.setOnClickListener { dialog.dismiss() }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}

/**
 * setCancelable(false) below makes the dialog ignore back presses and outside touches. tvBuy is
 * the only way to close it, and it only dismisses.
 */
fun showAdFreePendingDialog(context: Context) {
    val dialog =
        Dialog(context)
    dialog.setContentView(R.layout.dialog_buy_adfree_pending)
    val wlp = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        wlp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = wlp
    }
    dialog.setCancelable(false)

    val tvBuy = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvBuy)

    tvBuy.setOnClickListener { view ->
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * context must be non-null. message may be null and is assigned straight to tvMessage.
 * clickOfDelete runs only when OK is pressed.
 */
fun showDeleteDialog(
    context: Context?,
    message: String?,
    clickOfDelete: View.OnClickListener
) {
    val dialog = Dialog(context!!)
    dialog.setContentView(R.layout.dialog_delete)

    val lp = WindowManager.LayoutParams()
    val window = dialog.window
    dialog.setCancelable(true)
    if (window != null) {
        lp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = lp
    }

    val tvOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)
    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)
    val tvMessage = dialog.findViewById<AppCompatTextView>(R.id.tvMessage)

    tvMessage.text = message

    tvCancel.setOnClickListener {
        dialog.dismiss()
    }

    // Dismisses before calling clickOfDelete, and passes tvOk itself as the clicked view rather
    // than the lambda's view.
    tvOk.setOnClickListener { view ->
        dialog.dismiss()
        clickOfDelete.onClick(tvOk)
    }

    dialog.show()
}

/**
 * OK calls openAppInPlayStore on this context and then closes the dialog. Both buttons use
 * cancel(), which, unlike dismiss(), also fires any OnCancelListener set on the dialog.
 */
fun Context.showUpdateCheckDialog() {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_update_check_temp)

    val wlp = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        wlp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = wlp
    }

    val tvOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)
    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)
    tvOk.setOnClickListener { view ->
        openAppInPlayStore()
        dialog.cancel()
    }
    tvCancel.setOnClickListener { dialog.cancel() }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}

/**
 * context must be non-null, and imageUrl goes to Glide unchanged. applyDefaultRequestOptions
 * changes the defaults of the RequestManager that Glide.with(context) returns, not only this load,
 * so ic_gallery shows in ivPreviewImage until the load finishes.
 */
fun showImagePreviewDialog(context: Context?, imageUrl: String?) {
    val previewDialog = Dialog(context!!)
    previewDialog.setContentView(R.layout.item_preview_image)

    val lp = WindowManager.LayoutParams()
    val window = previewDialog.window
    previewDialog.setCancelable(true)
    if (window != null) {
        lp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The WRAP_CONTENT width is overwritten two lines below by the same 90% width used
        // elsewhere, so only the height wraps.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = lp
    }
    val ivPreviewImage = previewDialog.findViewById<AppCompatImageView>(R.id.ivPreviewImage)

    val options = RequestOptions()
        .placeholder(R.drawable.ic_gallery)

    val requestOptions = Glide
        .with(context)
        .applyDefaultRequestOptions(options)

    requestOptions.load(imageUrl).into(ivPreviewImage)

    previewDialog.show()
}

/**
 * The dialog is built on the context argument, while the error strings come from the receiver.
 * textData prefills the field, with the cursor placed at its end.
 */
fun Context.showStepCounterDialog(
    context: Context,
    textData: String,
    clickOfStepCounter: InputDialogListener
) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_step_counter)

    val wlp = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        wlp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = wlp
    }

    dialog.setCancelable(true)

    val text = dialog.findViewById<AppCompatEditText>(R.id.edtText)
    val btnSave = dialog.findViewById<AppCompatTextView>(R.id.btnSave)
    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)

    text.setText(textData)
    text.setSelection(textData.length)

    btnSave.setOnClickListener {
        // Whitespace-only input counts as empty. It sets the enter_step error on the field and
        // keeps the dialog open.
        if (text.text.toString().trim().length == 0) {
            text.error = getString(R.string.enter_step)
        } else if (text.text?.trim()?.startsWith("0") == true) {
            text.error = getString(R.string.please_valid_enter_number)
        } else {
            // Dismisses first, then hands the trimmed text, the already dismissed dialog and the
            // field to onSave.
            dialog.dismiss()
            clickOfStepCounter.onSave(
                text.text.toString()
                    .trim(), dialog, text
            )
        }
    }

    // onCancel is reported only through this button. A back press or an outside touch closes the
    // dialog without calling it.
    tvCancel.setOnClickListener {
        dialog.dismiss()
        clickOfStepCounter.onCancel()
    }

    dialog.show()
}

/**
 * Shows a single-button notice whose OK only dismisses; nothing is reported back to the caller.
 */
fun Context.showInternetDialog() {
    val dialog =
        Dialog(this)
    dialog.setContentView(R.layout.dialog_internet_connection)

    val lp = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        lp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = lp
    }

    val btnOk = dialog.findViewById<AppCompatTextView>(R.id.btnOk)

    btnOk.setOnClickListener { view ->
        dialog.dismiss()
    }

    dialog.show()
}

/**
 * Follows the same pattern as the ad-free dialog. Outside touches are ignored, a back press
 * cancels without calling rateNowClickListener, and OK runs the listener before dismissing.
 */
fun Context.showRateAppDialog(rateNowClickListener: View.OnClickListener) {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.sm_dialog_rate_app_new)
    val wlp = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        wlp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = wlp
    }
    dialog.setCanceledOnTouchOutside(false)
    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)
    val tvOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)
    tvOk.setOnClickListener { view ->
        rateNowClickListener.onClick(view)
        dialog.dismiss()
    }
    tvCancel.setOnClickListener { dialog.dismiss() }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}

/**
 * context must be non-null. DARK_THEME defaults to 1, so with nothing stored the dark option is
 * preselected. The mapping is 0 light, 1 dark and 2 system default; any other value leaves nothing
 * checked.
 */
fun showAppThemeDialog(context: Context?, activity: MainActivity) {
    val dialog = Dialog(context!!)
    dialog.setContentView(R.layout.dialog_app_theme)

    val lp = WindowManager.LayoutParams()
    val window = dialog.window

    dialog.setCancelable(true)
    if (window != null) {
        lp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = lp
    }

    val tvSelect = dialog.findViewById<AppCompatTextView>(R.id.tvSelect)
    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)
    val rbLightMode = dialog.findViewById<RadioButton>(R.id.rbLightMode)
    val rbDarkMode = dialog.findViewById<RadioButton>(R.id.rbDarkMode)
    val rbSystemDefaultMode = dialog.findViewById<RadioButton>(R.id.rbSystemDefaultMode)

    rbLightMode.isChecked = false
    rbDarkMode.isChecked = false
    rbSystemDefaultMode.isChecked = false

    when (AppPref.getInstance().sharedPreferences.getInt("DARK_THEME", 1)) {
        0 -> rbLightMode.isChecked = true
        1 -> rbDarkMode.isChecked = true
        2 -> rbSystemDefaultMode.isChecked = true
        else -> {
            rbLightMode.isChecked = false
            rbDarkMode.isChecked = false
            rbSystemDefaultMode.isChecked = false
        }
    }

    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
    tvSelect.setOnClickListener {
        val pos = if (rbLightMode.isChecked) {
            0
        } else if (rbDarkMode.isChecked) {
            1
        } else if (rbSystemDefaultMode.isChecked) {
            2
        } else {
            -1
        }
        // The dialog only passes the index, which is -1 if nothing is checked. Applying and
        // storing the theme is up to MainActivity.setAppTheme.
        activity.setAppTheme(pos)
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * context must be non-null. title and the decoded text of the zxing Result fill the two text
 * views. Each button runs its own listener and then dismisses; a back press or an outside touch
 * closes the dialog without calling either listener.
 */
fun showScannedDataDialog(
    context: Context?,
    title: String?,
    rawResult: Result,
    onOkClickListener: View.OnClickListener,
    onCancelClickListener: View.OnClickListener
) {
    val dialog = Dialog(context!!)
    dialog.setContentView(R.layout.display_scanned_data)
    val wlp = WindowManager.LayoutParams()
    val window = dialog.window
    dialog.setCancelable(true)

    if (window != null) {
        wlp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = wlp
    }

    val tvDataContain = dialog.findViewById<AppCompatTextView>(R.id.tvDataContain)
    val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)

    tvTitle.text = title
    tvDataContain.text = rawResult.text

    val tvCancel = dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel)
    val tvOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)

    // Uses the same order as handleOkClickAndDismiss, written inline: the listener runs first and
    // the dismiss second.
    tvCancel.setOnClickListener { view ->
        onCancelClickListener.onClick(view)
        dialog.dismiss()
    }

    tvOk.setOnClickListener { view ->
        handleOkClickAndDismiss(onOkClickListener, dialog, view)
    }

    dialog.show()
}
