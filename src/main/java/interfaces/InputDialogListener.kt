package interfaces

import android.app.Dialog
import androidx.appcompat.widget.AppCompatEditText

/** The step-target input dialog (showStepCounterDialog → PedometerActivity). */
interface InputDialogListener {
    fun onSave(inputText: String, dialog: Dialog, binding: AppCompatEditText)
    fun onCancel()
}
