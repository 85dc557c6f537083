/*
 * Casts a lesson video to a device found by LeCastHelper. showAvailableServices resolves the
 * resource's playable URL on the IO dispatcher, then shows a chooser of discovered services; the
 * tapped service is played and remembered in lastService. play later sends a newly resolved URL to
 * that remembered service without asking again, while setLastService and reset replace or clear
 * it. Each entry point cancels its own previous job if it is still active before launching
 * another, and all state lives in this singleton.
 */
package cn.gallelia.leo.video

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import app.logging.Logger

import cn.gallelia.android.lecast.LeCastHelper
import cn.gallelia.android.lecast.ServiceAdapter
import cn.gallelia.framework.utils.audio.EncryptionHelper
import cn.gallelia.leo.R
import cn.gallelia.player.audio.ResourceModel

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoCastHelper {

    /**
     * Service picked in the chooser or given to setLastService; while null, play does nothing.
     */
    private var lastService: LelinkServiceInfo? = null
    private var serviceJob: Job? = null
    private var playJob: Job? = null

    fun showAvailableServices(productCtx: Context, resModel: ResourceModel) {
        // Cancelling makes the old coroutine throw when its withContext returns, so a stale lookup
        // opens no second chooser; its finally still dismisses its own progress dialog.
        serviceJob?.run {
            if (isActive) {
                cancel()
                serviceJob = null
            }
        }
        val progressDialog = ProgressDialog(productCtx, R.style.Theme_AppCompat_Light_Dialog)
        progressDialog.setMessage(productCtx.getString(R.string.le_cast_loading_msg))
        progressDialog.show()

        // Runs on the main dispatcher so the coroutine can show and dismiss dialogs directly.
        serviceJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val originalUri = Uri.parse(resModel.resourceUri)
                // For v3 the course id sent is "0"; for any other encryptVersion, including null,
                // resModel.courseId is sent.
                val encryptV3Enabled = resModel.encryptVersion == "v3"
                // Resolve the playable address off the main thread
                val uri = withContext(Dispatchers.IO) {
                    // Gallelia CDN hosts take the m3u8 path, which ignores the ids and the
                    // encryption version.
                    if (EncryptionHelper.isGalleliaCdnHost(originalUri)) {
                        EncryptionHelper.fetchM3u8RealUrl(originalUri)
                    } else {
                        EncryptionHelper.fetchRealUrl(
                            originalUri,
                            if (encryptV3Enabled) "0" else resModel.courseId,
                            resModel.lessonId,
                            encryptV3Enabled
                        )
                    }
                }
                // Logged at error level whether or not resolution succeeded; a null result prints
                // "error!".
                Logger.error(
                    "[LeCast]",
                    "[F] real uri - ${
                    uri?.toString() ?: "error!"
                    }"
                )
                // A failed resolution, a non-Activity context or a finishing Activity ends
                // quietly, with only the progress dialog dismissed.
                if (uri != null && productCtx is Activity && !productCtx.isFinishing) {
                    val fetchAvailableServices = LeCastHelper.fetchAvailableServices()
                    showChooser(
                        productCtx,
                        fetchAvailableServices,
                        uri.toString()
                    ) {
                        // Stores the tapped service so later play calls reuse it.
                        lastService = it
                    }
                }
            } finally {
                // Runs on success, exception and cancellation alike, so the progress dialog never
                // stays open.
                progressDialog.dismiss()
            }
        }
    }

    private fun showChooser(
        context: Context,
        availableServices: List<LelinkServiceInfo>,
        videoUrl: String,
        selectFunction: (LelinkServiceInfo) -> Unit
    ) {
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
        builder.setTitle(R.string.le_cast_dialog_title)
        val adapter =
            ServiceAdapter(
                context,
                availableServices
            )
        val listener = ServiceClickListener(videoUrl, adapter, selectFunction)
        builder.setAdapter(adapter, listener)
        // The Activity may have started finishing while services were fetched; the built dialog is
        // then dropped unshown.
        if (context !is Activity || context.isFinishing) {
            return
        }
        builder.show()
    }

    private class ServiceClickListener(
        val videoUrl: String,
        val serviceAdapter: ServiceAdapter,
        val selectFunction: (LelinkServiceInfo) -> Unit
    ) :
        DialogInterface.OnClickListener {
        /**
         * which is the tapped row index; the service is remembered before playback starts and the
         * dialog closes last.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val item = serviceAdapter.getItem(which)
            selectFunction(item)
            LeCastHelper.play(
                videoUrl,
                item
            )
            dialog?.dismiss()
        }
    }

    /**
     * After this, play is a no-op until a service is chosen or set again.
     */
    fun reset() {
        serviceJob?.run {
            if (isActive) {
                cancel()
                serviceJob = null
            }
        }
        playJob?.run {
            if (isActive) {
                cancel()
                playJob = null
            }
        }
        lastService = null
    }

    /**
     * Casts a new resource to the remembered service without showing the chooser.
     */
    fun play(resModel: ResourceModel) {
        playJob?.run {
            if (isActive) {
                cancel()
                playJob = null
            }
        }
        // The local copy pins the target, so a reset or setLastService during URL resolution does
        // not change where this resource plays.
        val localLastService = lastService
        if (localLastService != null) {
            Logger.error(
                "[LeCast]",
                "last service name [${lastService?.name}]"
            )
            playJob = GlobalScope.launch(Dispatchers.Main) {
                val originalUri = Uri.parse(resModel.resourceUri)
                val encryptV3Enabled = resModel.encryptVersion == "v3"
                // Resolve the playable address off the main thread
                val uri = withContext(Dispatchers.IO) {
                    if (EncryptionHelper.isGalleliaCdnHost(originalUri)) {
                        EncryptionHelper.fetchM3u8RealUrl(originalUri)
                    } else {
                        EncryptionHelper.fetchRealUrl(
                            originalUri,
                            if (encryptV3Enabled) "0" else resModel.courseId,
                            resModel.lessonId,
                            encryptV3Enabled
                        )
                    }
                }
                Logger.error(
                    "[LeCast]",
                    "[L] real uri - ${
                    uri?.toString() ?: "error!"
                    }"
                )
                // On a failed resolution nothing is sent; only the log above records it.
                if (uri != null) {
                    LeCastHelper.play(uri.toString(), localLastService)
                }
            }
        }
    }

    /**
     * Passing null disables play, as reset does, but leaves running jobs alone.
     */
    fun setLastService(lelinkServiceInfo: LelinkServiceInfo?) {
        this.lastService = lelinkServiceInfo
    }
}
