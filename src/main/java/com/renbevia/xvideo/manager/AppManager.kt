/*
 * A single shared instance that hands a downloaded apk to the system installer through the app's
 * FileProvider. The installer therefore gets a content URI with read permission rather than a raw
 * file path.
 */
package com.renbevia.xvideo.manager

import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import com.renbevia.xvideo.APP
import java.io.File

class AppManager private constructor() {
    /**
     * Opens the installer on the named apk of the app's download folder.
     */
    fun installApk(name: String) {
        // This is the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from outside one.
        val context = APP.instance
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)
        val uri = FileProvider.getUriForFile(context, "com.renbevia.xvideo.fileprovider", file)
        context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    companion object {
        val instances = AppManager()
    }
}
