package common.widget.core.ui

import android.content.Context
import android.os.Environment
import java.io.File

/** A file of the given name in the app's picture storage (also FileUtils, FileHelper). */
object FileUtil {

    fun createFile(context: Context, name: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return File(dir, name)
    }

    fun createImageFile(context: Context, name: String) = createFile(context, name)
}
