/*
 * Opens a chooser for a WebView file input that offers picking an existing image or taking a new
 * photo into a URI prepared ahead. onShowFileChooser stores the WebView callback and that URI in
 * fields, then starts the chooser from jsContext's activity with request code 1001;
 * notifyMediaScanner later broadcasts the same URI. jsContext is lateinit and must be assigned
 * before either method runs.
 */
package jsbridge2

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.format.DateFormat
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import java.io.File
import java.util.Calendar
import java.util.Locale

class ImageChooserChromeClient: WebChromeClient() {

    /**
     * Held until the chooser's result comes back; once onShowFileChooser has returned true, the
     * WebView waits for one call on it.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The URI the camera app writes the photo to. notifyMediaScanner reuses it, so it always
     * refers to the latest chooser request.
     */
    var cameraImageUri: Uri? = null

    lateinit var jsContext: JsContext

    fun notifyMediaScanner() {
        jsContext.activityRef?.get()?.let { activity ->
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = cameraImageUri
            activity.sendBroadcast(mediaScanIntent)
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        this.filePathCallback = filePathCallback

        val timeStamp = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString()
        // The timestamp has one-second precision, so two requests in the same second get the same
        // name.
        val imageFileName = "IMG_$timeStamp.jpg"

        // 尝试使用 MediaStore API
        cameraImageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && jsContext.activityRef?.get() != null) {
            // On Android 10 and up the entry is created through the activity's ContentResolver;
            // insert can return null, which leaves the camera intent with no output URI.
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName)
            }
            // 使用 MediaStore API 来保存图片
            jsContext.activityRef?.get()?.contentResolver?.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
        } else {
            // 对于 Android 10 以下版本或没有 Activity 时，使用传统的 File API
            var saveFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // Falls back to DCIM only when the Pictures directory is absent; neither directory is
            // created here.
            if (!saveFileDir.exists()) {
                saveFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            }
            val imageFile = File(saveFileDir.absolutePath, imageFileName)
            Uri.fromFile(imageFile)
        }

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)

        val acceptTypes = fileChooserParams.acceptTypes
        val action = if (acceptTypes.contains("image/*")) {
            Intent.ACTION_PICK
        } else {
            Intent.ACTION_GET_CONTENT
        }
        val pickIntent = Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        val chooserIntent = Intent.createChooser(pickIntent, "Image Chooser")
        // Adds the camera capture as an extra choice next to the pick targets.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(cameraIntent))

        jsContext.activityRef?.get()?.let {
            ActivityCompat.startActivityForResult(it, chooserIntent, 1001, null)
        }
        return true
    }
}
