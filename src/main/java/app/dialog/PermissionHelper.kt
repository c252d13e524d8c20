package app.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.common.module.utils.SCREEN_WIDTH
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.BaseActivity

/**
 * Runtime permissions: checks, requests, the rationale test and the rationale dialog with its
 * Lottie animation (an asset file name such as "camera_access.json").
 */
object PermissionHelper {

    /** The rationale dialog on screen, if any, so that it can be closed before another opens. */
    private var permissionDialog: Dialog? = null

    /**
     * True only when every permission is granted. An empty array needs nothing and gives true.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * True when the system would show a rationale for at least one of the permissions, that is,
     * the user denied it once but did not choose "don't ask again". False means a new request is
     * answered without a prompt, so only the app settings can grant it.
     */
    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean {
        return permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
    }

    /**
     * Shows the system prompt. The answer arrives in the activity's onRequestPermissionsResult
     * with requestCode.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        prepareForPermissionRequest()
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * Storage access for reading and writing shared files. Write access ends at API 29 and both end
     * at API 33 (media permissions replace them), so newer versions need none.
     */
    fun getStoragePermissions(): Array<String> {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            else -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /** The microphone, for the audio recorder. */
    fun getAudioPermissions(): Array<String> {
        return arrayOf(Manifest.permission.RECORD_AUDIO)
    }

    /** The microphone plus storage, for the sound meter that records and saves its readings. */
    fun getPermissions(): Array<String> {
        return getAudioPermissions() + getStoragePermissions()
    }

    /**
     * Marks that the app is about to leave the screen for a permission prompt or the settings, so
     * that coming back does not count as a return from the background (no ad refresh).
     */
    fun prepareForPermissionRequest() {
        BaseActivity.setNeedsRefresh(false)
    }

    /**
     * The rationale dialog: the Lottie animation lottieFileName (from assets), the permission's
     * name and why it is needed. Allow closes the dialog and runs onButtonClick, Cancel closes it
     * and runs onDismiss. Any rationale dialog still open is closed first.
     */
    fun showPermissionDialog(
        context: Activity,
        lottieFileName: String,
        permissionName: String,
        permissionMessage: String,
        onButtonClick: (View) -> Unit,
        onDismiss: (View) -> Unit
    ) {
        dismissPermissionDialog()
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_permission)
        val window = dialog.window
        if (window != null) {
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(window.attributes)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
        // Only the two buttons answer the dialog, so each answer runs exactly one callback.
        dialog.setCancelable(false)

        val lottiePermission = dialog.findViewById<LottieAnimationView>(R.id.lottiePermission)
        lottiePermission.setAnimation(lottieFileName)
        lottiePermission.playAnimation()
        dialog.findViewById<AppCompatTextView>(R.id.tvPermissionTitle).text = permissionName
        dialog.findViewById<AppCompatTextView>(R.id.tvPermissionMessage).text = permissionMessage

        dialog.findViewById<AppCompatTextView>(R.id.tvAllow).setOnClickListener { view ->
            dismissPermissionDialog()
            onButtonClick(view)
        }
        dialog.findViewById<AppCompatTextView>(com.module.R.id.tvCancel).setOnClickListener { view ->
            dismissPermissionDialog()
            onDismiss(view)
        }
        permissionDialog = dialog
        if (!context.isFinishing) {
            dialog.show()
        }
    }

    /** Closes the rationale dialog if one is open. */
    fun dismissPermissionDialog() {
        try {
            permissionDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        permissionDialog = null
    }
}
