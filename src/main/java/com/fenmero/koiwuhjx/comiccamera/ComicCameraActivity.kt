/*
 * Runs a CameraX capture screen that binds a preview, still capture and a frame-dropping analysis
 * stream to the back camera, then sends the saved photos either back to the caller or on to
 * PhotoPreviewActivity. Intent extras read in initView set contentType, isForResult and the photo
 * limit, and updateLayoutForMode lays out the screen from them. Buttons go through permission
 * helpers and action objects, which reach back into the activity through the companion accessors
 * and end in checkPhotoLimit and takePhoto. Each saved file path is added to photoPaths until one
 * capture, the limit or the next button submits them. onPause unbinds the camera, onResume binds
 * it again, and onActivityResult handles what preview and picker screens return.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.common.util.concurrent.ListenableFuture
import com.ocrresult.bean.Photo
import com.zaldanor.translate.dyfyq.R
import com.app.main.base.BaseMvpActivity
import com.welbeno.camera.QrScannerView
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import common.permission.core.getCameraPermissionType
import common.permission.core.getPermissionRequestCode
import common.permission.core.getPermissionType
import common.permission.core.handlePermissionResult
import common.permission.core.requestWithAction
import common.permission.core.runWithPermission
import app.util.common.SpUtils
import app.util.common.ClickBinder
import common.util.helper.DateHelper
import app.util.common.StatusBar as TitleBarHelper
import app.util.common.ToastUtils
import common.ui.widget.dialog.CommonDialog
import common.widget.core.ui.FileUtil
import extensions.lifecycle.lifecycle.helper.owner.helper.ViewModelHelper as ViewModelProviderHelper

/**
 * 相机界面
 */
class ComicCameraActivity : BaseMvpActivity<CameraViewModel?>() {

    /**
     * Created in readIntentExtras and shut down in onDestroy. It runs the analyzer and the capture
     * callbacks, so it must exist before bindCamera or takePhoto use it.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Set by bindCamera. When it is non-null, onPause knows a camera was bound and flags it to be
     * bound again on resume.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Null until bindCamera builds it. takePhoto starts the camera instead of capturing while it
     * is null.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Built once, on the first switchMode call made while photos exist, and reused after that. Its
     * title stays as first built, but its message is set again on each show.
     */
    private var dialog: CommonDialog? = null
    /**
     * Absolute paths of the photos taken since the last reset. resetCaptureUi puts a new list here
     * rather than clearing the old one, so a Photo already built from the old list still holds
     * those paths.
     */
    private var photoPaths: MutableList<String> = ArrayList()
    /**
     * Read from the intent only when isForResult is nonzero. It goes to the preview screen and
     * decides whether two photos finish a card capture in onPhotoSaved.
     */
    private var cardType: String? = null
    /**
     * Nonzero means submitPhoto returns the photos with result code 601 and finishes. The value 1
     * also hides the single/multi row in updateLayoutForMode.
     */
    private var isForResult = 0
    /**
     * Picks the layout branch in updateLayoutForMode, the label in submitPhoto and which result
     * codes finish the screen. The value 4 turns on the scanner view.
     */
    private var contentType = 0
    /**
     * Copied into maxPhotoCount whenever isForResult is nonzero.
     */
    private var selectorNumber = 0
    private var selectedMode = 0
    /**
     * onPhotoSaved submits once the count equals this limit, and checkPhotoLimit refuses further
     * captures at it. Example: selectorNumber 3 in for-result multi mode means the third photo
     * submits at once. The test is equality, so a limit of 0 is never reached after an add.
     */
    var maxPhotoCount: Int = 20
        private set
    /**
     * Set by onPause only when a provider exists, and cleared by onResume after it has tried to
     * start the camera again.
     */
    private var pendingCameraStart = false
    /**
     * Put back to false every time bindCamera builds a new binding.
     */
    private var isTorchOn = false
    private val displayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }
    private var displayId: Int = 0

    /**
     * Starts at FLASH_MODE_OFF. bindCamera reads it only while building ImageCapture, so a new
     * value is used by the capture case from the next binding on.
     */
    private var flashMode: Int by LightStateObserver(ImageCapture.FLASH_MODE_OFF, this)

    /**
     * Lazy, so it is created on the first enable in onStart. Its enable and disable calls are
     * paired with onStart and onStop.
     */
    private val orientationTracker by lazy { OrientationTracker(this) }
    private var preview: Preview? = null
    /**
     * Keeps the still-capture rotation in step with the screen without binding again. It ignores
     * changes on displays other than displayId, and it does nothing while the preview view is not
     * found.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(id: Int) = Unit
        override fun onDisplayRemoved(id: Int) = Unit
        override fun onDisplayChanged(id: Int) {
            val viewFinder = findViewById<PreviewView>(R.id.camera_view) ?: return
            if (id == displayId) {
                viewFinder.display?.rotation?.let { rotation -> imageCapture?.setTargetRotation(rotation) }
            }
        }
    }

    /**
     * Sets the default single-shot tab, then reads the extras and adjusts the layout for scanner
     * mode. It then creates the executor, registers the display listener, turns off the flash and
     * queues the display-id capture. Last, it applies the for-result limit and binds the camera
     * only if camera permission is already granted. Without permission nothing is bound here, and
     * takePhoto later starts the camera on demand.
     */
    private fun readIntentExtras() {
        findViewById<TextView>(R.id.rb_take_single).setSelected(true)
        findViewById<RadioButton>(R.id.rb_take_more).setSelected(false)
        intent?.let { intent ->
            contentType = intent.getIntExtra("contentType", 0)
            // The extra keys are used exactly as written. The caller must send the same strings.
            isForResult = intent.getIntExtra("isagin", 0)
            selectorNumber = intent.getIntExtra("isSelectorqNumber", 0)
            if (isForResult != 0) {
                cardType = intent.getStringExtra("cardType")
            }
        }
        // Scanner mode marks the multi tab as selected and hides both the mode row and the bottom
        // panel, so only the scanner overlay and the preview are left.
        if (contentType == 4) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
            findViewById<TextView>(R.id.rb_take_single).setSelected(false)
            findViewById<RadioButton>(R.id.rb_take_more).setSelected(true)
            findViewById<QrScannerView>(R.id.scanner_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ry_bottom_function).visibility = View.GONE
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        // 相机初始闪光灯
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posted so that it runs after the view is attached. Until then the view has no display to
        // read an id from.
        findViewById<PreviewView>(R.id.camera_view).post { captureDisplayId(this) }

        // updateLayoutForMode, called next from initView, may set this limit again, depending on
        // contentType.
        if (isForResult != 0) {
            maxPhotoCount = selectorNumber
        }
        // For contentType 0 the row is made visible here. updateLayoutForMode may hide it again
        // when isForResult is 1.
        if (contentType == 0) {
            println("到达这里--------------111")
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
        }


        //判断相机权限，有权限则启动相机
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_document_camera
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The listener runs on the main executor, so bindCamera can touch views. By then the
        // future has completed, so get() returns without waiting.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(Runnable { bindCamera(cameraProviderFuture) },
            ContextCompat.getMainExecutor(this))
    }

    /**
     * Builds preview, capture and analysis cases with the same 1080x1920 target resolution and the
     * same rotation. It then clears every old binding and binds all three to this activity's
     * lifecycle on the back camera. If getting the provider fails, a toast is shown and nothing is
     * bound.
     */
    private fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        }
        // The display is null while the view is detached, so rotation falls back to ROTATION_0.
        // The display listener corrects the capture rotation later.
        val rotation = findViewById<PreviewView>(R.id.camera_view).display?.rotation ?: Surface.ROTATION_0
        val provider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build()
        // Each frame is closed at once. ImageAnalysis delivers no new frame until the current one
        // is closed, so without this the stream would stall.
        imageAnalysis.setAnalyzer(cameraExecutor) { image -> image.close() }
        isTorchOn = false
        // must unbind the use-cases before rebinding them
        provider.unbindAll()
        try {
            // A binding failure is only logged. imageCapture keeps the instance built above, even
            // though that instance is not bound.
            provider.bindToLifecycle( /* lifecycleOwner= */
                this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalysis)
            // The surface provider is attached after binding, to the same PreviewView whose
            // rotation was read above.
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).getSurfaceProvider())
        } catch (e: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", e)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // These keys are written on every entry to the screen, and onPause writes isFirst again.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst1", true)
        SpUtils.put("isHomeNa", true)
        TitleBarHelper.attach(this, findViewById<View>(R.id.ly_top_title))
        // The extras are read first, so the layout and maxPhotoCount follow contentType and
        // isForResult.
        readIntentExtras()
        // The layout branch comes from contentType and isForResult, which readIntentExtras has
        // just set.
        updateLayoutForMode(-1)

        // switchMode(4) finishes at once when no photos are held. Otherwise it asks for
        // confirmation first.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v ->
            switchMode(4)
        }
        findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        // Grid and flash toggles run through runWithPermission with an action object that receives
        // this activity.
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener { v ->
            runWithPermission(action = GridToggle(this))
        }

        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener { v ->
            runWithPermission(action = LightToggle(this))
        }

        // With no photos held this only restyles the tabs and shows a toast. With photos, the
        // confirmation dialog decides.
        findViewById<TextView>(R.id.rb_take_single).setOnClickListener { v ->
            switchMode(1)
        }

        findViewById<RadioButton>(R.id.rb_take_more).setOnClickListener { v ->
            switchMode(2)
        }

        // album_button is shown in the normal layouts. album_button_one is shown by
        // showCardCaptureUi and asks for permission under MorePhotoPermissionRequestCode.
        ClickBinder.bind(findViewById<TextView>(R.id.album_button), object : ClickBinder.OnClickAction {
            override fun onClick() {
                runWithPermission(action = AlbumOpener(this@ComicCameraActivity))
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.album_button_one), object : ClickBinder.OnClickAction {
            override fun onClick() {
                requestWithAction(
                    getPermissionType(),
                    MorePhotoPermissionRequestCode,
                    action = PickerLauncher(this@ComicCameraActivity))
            }
        })
        // Sends whatever photos are held right now, through the same submitPhoto path as an
        // automatic submit.
        ClickBinder.bind(findViewById<TextView>(R.id.tv_more_next), object : ClickBinder.OnClickAction {
            override fun onClick() {
                submitPhoto()
            }
        })

        // The shutter asks for camera permission under TAKE_PHOTO_REQUEST_CODE and hands the
        // capture to TakePhotoAction.
        ClickBinder.bind(findViewById<ImageView>(R.id.take_photo_button), object : ClickBinder.OnClickAction {
            override fun onClick() {
                requestWithAction(
                    getCameraPermissionType(),
                    TAKE_PHOTO_REQUEST_CODE,
                    action = TakePhotoAction(this@ComicCameraActivity))
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Paired with disable in onStop, so orientation tracking runs only while the screen is
        // visible.
        orientationTracker.enable()
    }

    override fun onResume() {
        super.onResume()
        // Only a pause that unbound a real provider leads to a rebind here. The flag is cleared
        // even when permission is missing, so no rebind is retried later.
        if (pendingCameraStart) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
            }
            pendingCameraStart = false
        }
    }

    override fun onPause() {
        super.onPause()
        SpUtils.put("isFirst", true)
        // Unbinding frees the camera while the screen is in the background. bindCamera also calls
        // unbindAll before binding again.
        val provider = cameraProvider
        if (provider != null) {
            pendingCameraStart = true
            provider.unbindAll()
        }
    }

    override fun onStop() {
        super.onStop()
        orientationTracker.disable()
    }

    override fun onDestroy() {
        // The executor is shut down after super. Camera work is unbound in onPause, which runs
        // before this.
        super.onDestroy()
        // The listener is released here, matching the registration in readIntentExtras. The
        // tracker follows onStart and onStop.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

    /**
     * The checks below are separate ifs, so one result may match more than one. Any exception
     * thrown inside is caught and dropped, so a failing branch ends silently.
     */
    override fun onActivityResult(requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // The permission helper handles the result and gets checkPhotoLimit as its follow-up,
            // so a granted request goes straight on to a capture.
            if (requestCode == getPermissionRequestCode()) {
                handlePermissionResult { checkPhotoLimit() }
            }
            // A Photo picked elsewhere comes back under 700/701. For-result callers get it back
            // with 601 and the screen closes. Otherwise it opens the preview under 998 and resets
            // the capture state.
            if (requestCode == 700 && resultCode == 701) {
                data?.let {
                    val photo = it.getParcelableExtra<Photo>("photos")
                    if (isForResult != 0) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("photos", photo)
                        setResult(601, resultIntent)
                        finish()
                    } else {
                        startActivityForResult(
                            Intent(
                                this,
                                PhotoPreviewActivity::class.java
                            )
                                .putExtra("photos", photo)
                                .putExtra("contentType", contentType)
                                .putExtra("cardType", cardType), 998
                        )

                        resetCaptureUi()
                    }
                }
            }
            // Code 999 closes the screen only for the listed content types. Example: with
            // contentType 0 or 1 the camera stays open after that result.
            if (resultCode == 999) {
                when (contentType) {
                    2, 3, 4, 5, 7, 8, 9, 10 -> finish()
                }
            }

            // Code 599 closes the screen whatever the content type.
            if (resultCode == 599) {
                finish()
            }
        } catch (_: Exception) {

        }

    }

    /**
     * Only contentType 0, 1 and 2 change the layout. Other types leave it as readIntentExtras set
     * it. Example with isForResult 2 and selectorNumber 5: type 0 sets the limit to 5, but type 2
     * sets it to 20, because branch 2 tests isForResult against 1 only.
     */
    private fun updateLayoutForMode(mode: Int) {
        when (contentType) {
            0 -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(getResources().getColor(R.color.camera_panel))
                // isForResult 0 keeps the default limit of 20. 1 locks single mode and hides the
                // row. Any other nonzero value uses selectorNumber and leaves the row visible.
                if (isForResult == 0) {
                    maxPhotoCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {
                    maxPhotoCount = selectorNumber
                    if (isForResult == 1) {
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                        findViewById<TextView>(R.id.rb_take_single).setSelected(true)
                        findViewById<RadioButton>(R.id.rb_take_more).setSelected(false)
                    } else {
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                    }
                }
            }
            // The card layout hides ly_camera and shows the card marker with the card panel
            // colour. maxPhotoCount is not changed here.
            1 -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(getResources().getColor(R.color.camera_panel_card))
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function).setBackgroundColor(getResources().getColor(R.color.camera_panel))

                if (isForResult != 1) {
                    maxPhotoCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {
                    maxPhotoCount = selectorNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).setSelected(true)
                    findViewById<RadioButton>(R.id.rb_take_more).setSelected(false)
                }
            }
        }
    }

    /**
     * The newMode codes are: 0 switches contentType to currentMode and redraws the layout, 1 and 2
     * select single or multi, 3 resets with multi marked and the camera row hidden, and any other
     * value finishes. While photos are held, none of this runs directly. The dialog's confirm
     * handler receives newMode and currentMode instead.
     */
    private fun switchMode(newMode: Int, currentMode: Int = 0) {
        if (photoPaths.size > 0) {
            if (dialog == null) {
                // The message text is set again after show, because the reused dialog may still
                // carry text chosen for an earlier newMode.
                dialog = CommonDialog(this, "提示", if(newMode==0)"切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？")
            }
            dialog?.setOnConfirm(PickModeHandler(newMode, this, currentMode))
            dialog?.setOnCancel(NoopCallback(newMode))
            dialog?.show()
            dialog?.setMessage(if(newMode!=0)"返回将放弃已拍摄页面，确认返回吗？" else "切换将放弃已拍摄页面，确定切换吗？")
        } else {
            when (newMode) {
                0 -> {
                    // contentType is written before the reset and the layout pass, so both use the
                    // new type.
                    contentType = currentMode
                    resetCaptureUi()
                    updateLayoutForMode(currentMode)
                }
                1 -> {
                    // 设置单张按钮样式为选中
                    setPendingTabUi(IMAGE_CAPTURE_SINGLE)
                    ToastUtils.show("启用单张拍摄")
                }
                2 -> {
                    setPendingTabUi(IMAGE_CAPTURE_MOST)
                    ToastUtils.show("启用多张拍摄")
                }
                3 -> {
                    resetCaptureUi()
                    findViewById<RadioButton>(R.id.rb_take_more).setSelected(true)
                    findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                }
                else -> finish()
            }
        }
    }

    /**
     * Puts the screen in card capture state: multi selected, the second album button shown, the
     * preview strip and tip hidden. Neither parameter is read.
     */
    private fun showCardCaptureUi(cardType: String, isMultiple: Boolean) {
        findViewById<TextView>(R.id.rb_take_single).setSelected(false)
        findViewById<RadioButton>(R.id.rb_take_more).setSelected(true)
        findViewById<TextView>(R.id.album_button).visibility = View.GONE
        findViewById<TextView>(R.id.album_button_one).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
    }

    /**
     * Starts a fresh photo list and restores single mode with its selected styling. For
     * contentType 1 with a cardType, showCardCaptureUi then marks multi again. The lines after it
     * hide ly_camera, the strip and the mode row. Example: a card capture reset ends with multi
     * selected, album_button_one visible and ly_camera hidden.
     */
    private fun resetCaptureUi(isMultiple: Boolean = false) {
        photoPaths = ArrayList()
        // This reads the tab state before single is selected below. The thumbnail is refreshed
        // only if multi mode was in use.
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected()) {
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
            updateThumbnail()
        }

        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.rb_take_single).setSelected(true)
        findViewById<RadioButton>(R.id.rb_take_more).setSelected(false)
        findViewById<TextView>(R.id.rb_take_single).setTextColor(getResources().getColor(R.color.camera_mode_selected))
        findViewById<TextView>(R.id.rb_take_single)
            .setBackgroundResource(R.drawable.shape_camera_mode_selected)
        findViewById<RadioButton>(R.id.rb_take_more).setTextColor(getResources().getColor(R.color.camera_panel))
        findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.color.camera_mode_background)
        findViewById<TextView>(R.id.rb_take_single).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.rb_take_more).visibility = View.VISIBLE
        if (contentType == 1) {
            findViewById<TextView>(R.id.tv_number)!!.text = "0/2"
            findViewById<TextView>(R.id.tv_number)!!.visibility = View.GONE
            cardType?.let { showCardCaptureUi(it, isMultiple) }
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        }
    }

    /**
     * The count text always follows the list size. The last path is loaded centre-cropped with
     * corners rounded by 25. On an empty list only the count changes and the old image stays.
     */
    private fun updateThumbnail() {
        findViewById<TextView>(R.id.tv_phone_number).text =
            photoPaths.size.toString()

        if (photoPaths.size > 0) {
            val options = RequestOptions()
            options.transforms(CenterCrop(), RoundedCorners(25))
            Glide.with(this)
                .load(photoPaths[photoPaths.size - 1]).apply(options)
                .into(findViewById<ImageView>(R.id.iv_top_phone))
        }
    }

    /**
     * Runs on the UI thread. One shot in single mode, or reaching maxPhotoCount, submits.
     * Otherwise the multi-shot strip is shown and the tabs are hidden so the mode cannot change
     * mid-batch. Example: limit 20 in multi mode, the first photo shows a count of 1 and the
     * thumbnail.
     */
    private fun onPhotoSaved(file: File) {
        val path: String = file.absolutePath
        photoPaths.add(path)
        if (photoPaths.size == maxPhotoCount || findViewById<TextView>(R.id.rb_take_single).isSelected()) {
            submitPhoto()
            if (contentType == 1) {
                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.rb_take_single).visibility = View.GONE
            findViewById<RadioButton>(R.id.rb_take_more).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.VISIBLE

            // For the three listed card labels, the second photo submits on its own. submitPhoto
            // resets the list first, so updateThumbnail below then shows 0.
            if (contentType == 1) {
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_number)!!.text = "0/2"
                findViewById<TextView>(R.id.tv_number)!!.visibility = View.GONE
                if ((cardType ?: "").contains("身份证") || (cardType
                        ?: "").contains("户口本(双拼)") || (cardType ?: "").contains(
                        "卡证(双拼)"
                    )
                ) {
                    if (photoPaths.size == 2) {
                        submitPhoto()
                    }
                }
            }
            updateThumbnail()
        }

    }

    /**
     * For-result callers get only the paths, with code 601. Otherwise a Photo is built with a
     * label from contentType, a name made of the label plus the formatted time, cardType or "" as
     * the result, and QR text only for contentType 4. The UI is then reset and the preview opens
     * under 998.
     */
    private fun submitPhoto(path: String? = null) {
        if (isForResult != 0) {
            val picture = Photo(photoPaths)
            val resultIntent = Intent()
            resultIntent.putExtra("photos", picture)
            setResult(601, resultIntent)
            finish()
        } else {
            // One timestamp feeds both the generated name and the Photo, so the two always match.
            val currentTimeMillis = System.currentTimeMillis()
            val dictionary: String?
            val scanResult: String?
            when (contentType) {
                0 -> { dictionary = "文档扫描"; scanResult = null }
                1 -> { dictionary = "电子证件"; scanResult = null }
                2 -> { dictionary = "文字提取"; scanResult = null }
                3 -> { dictionary = "红酒识别"; scanResult = null }
                4 -> { dictionary = "二维码扫描"; scanResult = path }
                5 -> { dictionary = "格式转换"; scanResult = null }
                7 -> { dictionary = "车辆合格证识别"; scanResult = null }
                8 -> { dictionary = "地标识别"; scanResult = null }
                9 -> { dictionary = "车型识别"; scanResult = null }
                10 -> { dictionary = "印章识别"; scanResult = null }
                else -> { dictionary = ""; scanResult = null }
            }
            val pictureName = DateHelper.millisToDateString(currentTimeMillis)
            val filenames = dictionary + pictureName
            var result: String
            result = ""
            if (cardType != null) {
                result = cardType!!
            }
            // An empty scan string is stored as null, so the Photo never carries empty QR content.
            val qrContent = if (scanResult.isNullOrEmpty()) null else scanResult
            val picture = Photo(photoPaths, dictionary, filenames, result, 0, currentTimeMillis, qrContent = qrContent)
            // The reset puts a new list in photoPaths, so the Photo built above keeps the paths
            // just taken.
            resetCaptureUi()
            startActivityForResult(Intent(this, PhotoPreviewActivity::class.java)
                .putExtra("photos", picture)
                .putExtra("contentType", contentType)
                .putExtra("cardType", cardType), 998)
        }
    }

    /**
     * The limit applies only in multi mode. Example: with 20 of 20 photos held, the row is hidden
     * and a toast is shown instead of a capture. Single mode always goes on to takePhoto.
     */
    private fun checkPhotoLimit() {
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected()) {
            if (photoPaths.size == maxPhotoCount) {
                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                ToastUtils.show("最多支持拍摄" + maxPhotoCount + "张")
                return
            }
        }
        takePhoto()
    }

    /**
     * If no capture case exists yet, this binds the camera and returns without taking a photo, so
     * the user has to press again. Otherwise it saves a PNG named by the current millis, with no
     * horizontal mirroring in the metadata.
     */
    private fun takePhoto() {
        if (imageCapture == null) {
            startCamera()
            return
        }
        val capture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata()
        metadata.setReversedHorizontal(false)
        val photoFile = FileUtil.createFile(this,
            System.currentTimeMillis().toString() + ".png")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()
        capture.takePicture(outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The callback runs on cameraExecutor, and onPhotoSaved touches views, so it
                    // is moved to the UI thread.
                    runOnUiThread { onPhotoSaved(photoFile) }
                }

                // On failure the error is logged and shown. photoPaths is left unchanged and the UI
                // stays as it was.
                override fun onError(exception: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                    runOnUiThread { ToastUtils.show("拍照失败") }
                }
            })
    }

    override fun onBackPressed() {
        // Back uses the same path as the back icon: it finishes at once with no photos, and asks
        // first while photos are held.
        switchMode(4)
    }

    override fun createViewModel(): CameraViewModel {
        return ViewModelProviderHelper.get(this, CameraViewModel::class, null, null)
    }

    override fun initData() {
        getViewModel()
    }

    override fun initListener() {
    }

    /**
     * Only the selected flags, text colours and backgrounds are swapped. photoPaths and
     * maxPhotoCount stay as they are.
     */
    private fun setPendingTabUi(mode: Int) {
        if (mode == IMAGE_CAPTURE_SINGLE) {
            findViewById<TextView>(R.id.rb_take_single).setSelected(true)
            findViewById<RadioButton>(R.id.rb_take_more).setSelected(false)
            findViewById<TextView>(R.id.rb_take_single)
                .setTextColor(this.getResources().getColor(R.color.camera_mode_selected))
            findViewById<TextView>(R.id.rb_take_single)
                .setBackgroundResource(R.drawable.shape_camera_mode_selected)
            findViewById<RadioButton>(R.id.rb_take_more)
                .setTextColor(this.getResources().getColor(R.color.camera_panel))
            findViewById<RadioButton>(R.id.rb_take_more)
                .setBackgroundResource(R.color.camera_mode_background)
        } else {
            findViewById<RadioButton>(R.id.rb_take_more).setSelected(true)
            findViewById<TextView>(R.id.rb_take_single).setSelected(false)
            findViewById<RadioButton>(R.id.rb_take_more)
                .setTextColor(this.getResources().getColor(R.color.camera_mode_selected))
            findViewById<RadioButton>(R.id.rb_take_more)
                .setBackgroundResource(R.drawable.shape_camera_mode_selected)
            findViewById<TextView>(R.id.rb_take_single)
                .setTextColor(this.getResources().getColor(R.color.camera_panel))
            findViewById<TextView>(R.id.rb_take_single)
                .setBackgroundResource(R.color.camera_mode_background)
        }
    }

    /**
     * Public entry to resetCaptureUi, with isMultiple left false.
     */
    fun resetSelectionState() = resetCaptureUi()

    /**
     * Accessors that let code outside this class read and write the activity's private fields and
     * call its private methods. setFlashModeOf writes through the flashMode delegate, and the new
     * value reaches capture on the next bindCamera.
     */
    companion object {
        fun getFlashModeValueOf(activity: ComicCameraActivity) = activity.flashMode
        fun setFlashModeOf(activity: ComicCameraActivity, mode: Int) { activity.flashMode = mode }
        fun getImageCapture(activity: ComicCameraActivity) = activity.imageCapture
        fun getContentType(activity: ComicCameraActivity) = activity.contentType
        fun setContentType(activity: ComicCameraActivity, type: Int) { activity.contentType = type }
        fun setPendingMode(activity: ComicCameraActivity, mode: Int) { activity.selectedMode = mode }
        // The layout follows contentType, so setContentType has to come before this for a type
        // change to show.
        fun applySelection(activity: ComicCameraActivity, mode: Int) = activity.updateLayoutForMode(mode)
        fun getIsForResult(activity: ComicCameraActivity) = activity.isForResult
        fun getSelectorNumber(activity: ComicCameraActivity) = activity.selectorNumber

        // 拍照按钮：对齐当前屏幕方向后检查张数并拍摄
        fun updateDisplayRotation(activity: ComicCameraActivity) {
            // With no display attached, the rotation is left as it was, and the count check and
            // capture still run.
            activity.findViewById<PreviewView>(R.id.camera_view).display?.let { activity.imageCapture?.targetRotation = it.rotation }
            activity.checkPhotoLimit()
        }

        // Request codes given to requestWithAction by the album_button_one and shutter handlers.
        private const val MorePhotoPermissionRequestCode = 4
        private const val TAKE_PHOTO_REQUEST_CODE = 2
        // These match the 1 and 2 that switchMode passes to setPendingTabUi.
        private const val IMAGE_CAPTURE_SINGLE = 1
        private const val IMAGE_CAPTURE_MOST = 2

        // Private in the companion, so it reaches the field through the activity parameter. It
        // runs from the post in readIntentExtras.
        private fun captureDisplayId(activity: ComicCameraActivity) {
            // Store the display ID so that the display listener can detect future rotation changes
            // The listener only updates rotation for this id. Before this runs, displayId is 0.
            activity.displayId = activity.findViewById<PreviewView>(R.id.camera_view)
                .display.displayId
        }
    }
}
