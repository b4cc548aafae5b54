/*
 * Runs a back-camera screen that captures a photo, or takes one picked from a gallery screen, and
 * hands its path plus the chosen language pair to a translation result screen. Setup starts a
 * single-thread executor and asks CameraX for its process provider. Once that future resolves on
 * the main thread, preview, capture and a frame-dropping analysis use case are bound to this
 * activity's lifecycle. Flash, grid and language controls only change state that is read at
 * capture or hand-off time. onPause unbinds the camera and sets a flag so onResume rebinds it, and
 * onDestroy shuts the executor down.
 */
package com.welbeno.camera

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.zaldanor.translate.dyfyq.R
import com.app.main.base.BaseActivity
import common.permission.core.cameraPermissions
import common.permission.core.checkThenRun
import common.permission.core.requestPermissionsThen
import common.permission.core.storagePermissions
import app.util.common.ClickBinder as ClickUtil
import app.util.common.StatusBar as StatusBarUtil
import common.widget.core.ui.FileUtil
import app.ui.dialog.LanguageDialog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class ComicCameraActivity : BaseActivity() {

    /**
     * Runs the analyzer and the capture callbacks off the main thread. It is created in
     * initCameraExecutor before startCamera so the provider callback can use it.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Set when the provider future resolves. onPause treats a non-null value as the sign that use
     * cases are bound and must be released.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Null until onCameraProviderReady builds it. capturePhoto throws IllegalStateException
     * through error() if it is still null.
     */
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    /**
     * Created on first use and then reused, so the selection listener is reassigned each time the
     * dialog opens.
     */
    private var languageDialog: LanguageDialog? = null

    // Keeps the flash icon in sync with the current flash mode
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        val iv = findViewById<ImageView>(R.id.iv_cameta_light)
        // Any mode other than FLASH_MODE_ON shows the off icon. The observer fires on every
        // assignment, including the reset in initCameraExecutor.
        iv.setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.ic_flash_on else R.mipmap.ic_flash_off)
    }

    /**
     * These defaults stay when translation_type is 0 or unrecognised. setupLanguages or the
     * language dialog may overwrite them, and startTranslation sends all four as extras.
     */
    private var fromLang = "auto"
    private var toLang = "en"
    private var fromLangLabel = "自动检测"
    private var toLangLabel = "英语"
    private var translationType = 0
    /**
     * Set by onPause when a provider exists, and cleared by onResume after rebinding.
     */
    private var needsRestart = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 700 with result 701 is handled. The picked path arrives under the same
        // photos key that this activity later forwards.
        if (requestCode == 700 && resultCode == 701 && data != null) {
            startTranslation(data.getStringExtra("photos"))
        }
        // When the result screen started with 998 returns 996, this screen closes too; other
        // results leave the camera open.
        if (requestCode == 998 && resultCode == 996) finish()
    }

    override fun onSetupViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setTitleBarPadding(this, findViewById<View>(R.id.ly_top_title))
        initCameraExecutor()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // setupLanguages also writes the target label to tv_to, so that label is only set when an
        // intent is present.
        intent?.let { intent ->
            translationType = intent.getIntExtra("translation_type", 0)
            setupLanguages()
        }
        // The icon's selected state is the grid toggle's only memory: selected means the grid is
        // shown.
        findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            checkThenRun(this) {
                val grid = findViewById<CameraGridView>(R.id.gridview)
                val icon = findViewById<ImageView>(R.id.iv_cameta_gril)
                // Example: the first tap sees false, shows the grid with the on icon, then flips
                // to true; the next tap hides the grid again.
                if (icon.isSelected) {
                    icon.setImageResource(R.mipmap.ic_grid_off)
                    grid.visibility = View.GONE
                } else {
                    icon.setImageResource(R.mipmap.ic_grid_on)
                    grid.visibility = View.VISIBLE
                }
                icon.isSelected = !icon.isSelected
            }
        }
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            checkThenRun(this) {
                if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    flashMode = ImageCapture.FLASH_MODE_ON
                } else {
                    flashMode = ImageCapture.FLASH_MODE_OFF
                }
                // Applies the new mode to a capture use case that is already bound. If none is
                // bound yet, the builder in onCameraProviderReady reads flashMode instead.
                imageCapture?.setFlashMode(flashMode)
            }
        }
        ClickUtil.setOnSingleClick(
            findViewById<TextView>(R.id.album_button),
            object : ClickUtil.OnSingleClickListener {
                override fun onSingleClick() {
                    checkThenRun(this@ComicCameraActivity) {
                        // Storage permission is requested with code 4 before the picker opens for
                        // request 700.
                        requestPermissionsThen(this@ComicCameraActivity, storagePermissions, 4) {
                            startActivityForResult(Intent(this@ComicCameraActivity, PhotoPickerActivity::class.java), 700)
                        }
                    }
                }
            }
        )
        ClickUtil.setOnSingleClick(
            findViewById<ImageView>(R.id.take_photo_button),
            object : ClickUtil.OnSingleClickListener {
                override fun onSingleClick() {
                    // Capture needs the camera permission. Without it, the request path only
                    // rebinds the camera when permission is granted, so shooting takes another
                    // tap.
                    if (ContextCompat.checkSelfPermission(this@ComicCameraActivity, "android.permission.CAMERA")
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        takePhoto()
                    } else {
                        requestCameraPermission()
                    }
                }
            }
        )
        ClickUtil.setOnSingleClick(
            findViewById<RelativeLayout>(R.id.ly_translation),
            object : ClickUtil.OnSingleClickListener {
                override fun onSingleClick() {
                    checkThenRun(this@ComicCameraActivity) { showLanguageDialog() }
                }
            }
        )
    }

    override fun initData() {}

    override fun getLayoutId(): Int = R.layout.activity_translate_camera

    private fun initCameraExecutor() {
        // Flash is reset to off before binding, so the capture builder starts from a known mode
        // and the icon matches it.
        cameraExecutor = Executors.newSingleThreadExecutor()
        flashMode = ImageCapture.FLASH_MODE_OFF
        startCamera()
    }

    private fun setupLanguages() {
        // Types 1 to 4 set zh as the source, each with a different target code; any other value
        // keeps the auto defaults.
        when (translationType) {
            1 -> { fromLang = "zh"; toLang = "en"; fromLangLabel = "中文"; toLangLabel = "英语" }
            2 -> { fromLang = "zh"; toLang = "jp"; fromLangLabel = "中文"; toLangLabel = "日语" }
            3 -> { fromLang = "zh"; toLang = "kor"; fromLangLabel = "中文"; toLangLabel = "韩语" }
            4 -> { fromLang = "zh"; toLang = "fra"; fromLangLabel = "中文"; toLangLabel = "法语" }
        }
        // Only the target label is written here; tv_form is changed only by the language dialog.
        findViewById<TextView>(R.id.tv_to).text = toLangLabel
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this@ComicCameraActivity)
        // The listener runs on the main executor, so onCameraProviderReady can touch views and
        // bind to the lifecycle directly.
        future.addListener({ onCameraProviderReady(future) }, ContextCompat.getMainExecutor(this@ComicCameraActivity))
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        requestPermissionsThen(this@ComicCameraActivity, cameraPermissions, 2) { startCamera() }
    }

    private fun onCameraProviderReady(future: ListenableFuture<ProcessCameraProvider>) {
        // Both failure types end setup with a toast and leave cameraProvider as it was: null on
        // the first start, so onPause then skips unbinding.
        cameraProvider = try {
            future.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        } catch (e: java.util.concurrent.ExecutionException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        }
        // Falls back to ROTATION_0 when the preview view is not yet attached to a display. All
        // three use cases share this rotation.
        val rotation = findViewById<PreviewView>(R.id.camera_view).display?.rotation ?: Surface.ROTATION_0
        val provider = cameraProvider ?: error("Camera initialization failed.")
        preview = Preview.Builder().apply {
            setTargetRotation(rotation)
            // The same 1080x1920 portrait target is requested for all three use cases, and CameraX
            // may choose the closest supported size.
            setTargetResolution(Size(1080, 1920))
        }.build()
        imageCapture = ImageCapture.Builder().apply {
            setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            setFlashMode(this@ComicCameraActivity.flashMode)
            setTargetRotation(rotation)
            setTargetResolution(Size(1080, 1920))
        }.build()
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build()
        // Each frame is closed at once. CameraX delivers no further frames until the current image
        // is closed.
        imageAnalysis.setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer { image ->
            image.close()
        })
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        // Unbinding first lets this method run again from onResume or the permission callback
        // without binding the use cases twice.
        provider.unbindAll()
        try {
            provider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalysis)
            // The surface provider is attached only after a successful bind. A failed bind is only
            // logged, so the preview stays empty.
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }
    }

    private fun takePhoto() {
        capturePhoto()
    }

    private fun capturePhoto() {
        val capture = imageCapture ?: error("Camera initialization failed.")
        val metadata = ImageCapture.Metadata().apply { isReversedHorizontal = false }
        // The file name is the current epoch milliseconds with a .png suffix, and FileUtil chooses
        // the directory.
        val outputFile = FileUtil.createFile(this, "${System.currentTimeMillis()}.png")
        val options = ImageCapture.OutputFileOptions.Builder(outputFile).setMetadata(metadata).build()
        // Both callbacks arrive on cameraExecutor, so each branch switches to the UI thread before
        // it starts an activity or shows a toast.
        capture.takePicture(options, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                runOnUiThread {
                    if (!outputFile.absolutePath.isNullOrEmpty()) startTranslation(outputFile.absolutePath)
                }
            }
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
                runOnUiThread { Toast.makeText(this@ComicCameraActivity, "拍照失败", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    private fun startTranslation(photoPath: String?) {
        // Null or empty paths are ignored, so nothing opens.
        if (photoPath.isNullOrEmpty()) return
        startActivityForResult(
            Intent(this, TranslationResultActivity::class.java)
                .putExtra("photos", photoPath)
                .putExtra("from", fromLang)
                .putExtra("to", toLang)
                .putExtra("fromTxt", fromLangLabel)
                .putExtra("toTxt", toLangLabel),
            998
        )
    }

    private fun showLanguageDialog() {
        if (languageDialog == null) languageDialog = LanguageDialog(this)
        languageDialog!!.show(supportFragmentManager)
        languageDialog!!.listener = object : LanguageDialog.OnLanguageSelectedListener {
            override fun onSelected(mfromTxt: String?, mtoTxt: String?, mfrom: String?, mto: String?) {
                // Null values from the dialog are stored as empty strings in the fields, while the
                // raw values are written to the labels.
                fromLang = mfrom.orEmpty(); toLang = mto.orEmpty()
                fromLangLabel = mfromTxt.orEmpty(); toLangLabel = mtoTxt.orEmpty()
                findViewById<TextView>(R.id.tv_form).text = mfromTxt
                findViewById<TextView>(R.id.tv_to).text = mtoTxt
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown stops new tasks, but capture callbacks that are already queued still run.
        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        // Unbinding releases the camera while the screen is hidden, and the flag tells onResume to
        // rebuild all the use cases.
        if (cameraProvider != null) { needsRestart = true; cameraProvider!!.unbindAll() }
    }

    override fun onResume() {
        super.onResume()
        // startCamera fetches the provider again, and the rebind reads the current flash mode.
        if (needsRestart) { startCamera(); needsRestart = false }
    }

    override fun onStop() { super.onStop() }
}
