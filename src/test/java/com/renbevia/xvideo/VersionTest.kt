/*
 * Tests the update flow against the backend's api/version answer and its served files. check()
 * fetches version data and, when an update is offered, shows ApkVersionDialog. Confirming it opens
 * ApkDownloadDialog, which runs the download into the app's external Downloads folder and then
 * starts an install intent. Backend fields decide each case: apkCode, forces and versionFails. One
 * test drives ApkDownloadThread directly with a hand-built version.
 */
package com.renbevia.xvideo

import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.calronix.baselib.view.FlikerProgressBar
import com.renbevia.xvideo.activity.MessageListActivity
import com.renbevia.xvideo.version.APkVersion
import com.renbevia.xvideo.version.ApkDownloadDialog
import com.renbevia.xvideo.version.ApkDownloadThread
import com.renbevia.xvideo.version.ApkVersionDialog
import com.renbevia.xvideo.version.ApkVersionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class VersionTest : AppTest() {
    /**
     * A getter, so the application is looked up on each use rather than once when the test object
     * is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Builds the path where a download with this name is expected to land.
     */
    private fun apk(name: String) = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)
    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id)

    @Test
    fun forcedUpdateDownloadsAndInstalls() {
        backend.apkCode = 3
        // forces = 1 makes the update mandatory, which is why both cancel buttons are checked to
        // be hidden.
        backend.forces = 1
        launch(MessageListActivity::class.java)
        ApkVersionManager().check(false)
        waitFor { ShadowDialog.getLatestDialog() is ApkVersionDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("版本：1.0.3", text(dialog, R.id.version).text.toString())
        // The backend sends "修复已知问题;优化视频播放", and the semicolon shows up as a line break.
        assertEquals("修复已知问题\n优化视频播放", text(dialog, R.id.mDescription).text.toString())
        assertEquals(View.GONE, text(dialog, R.id.tvCancel).visibility)
        // The dialog's content width is 280dp converted to pixels; for example, at density 2.0
        // that is 560.
        assertEquals(280 * app.resources.displayMetrics.density, (text(dialog, R.id.version).parent as View).width.toFloat())
        text(dialog, R.id.tvSnure).performClick()
        val download = ShadowDialog.getLatestDialog()
        assertTrue(download is ApkDownloadDialog && download.isShowing)
        assertEquals(View.GONE, text(download, R.id.tvCancel).visibility)
        waitFor { toast() == "下载成功" }
        // When the download succeeds, the dialog closes and its bar is left at 100.
        assertFalse(download.isShowing)
        assertEquals(100f, download.findViewById<FlikerProgressBar>(R.id.downloadBar).progress)
        // The backend serves exactly 8 KiB for the configured versionName, so a full download
        // gives this length.
        assertEquals(8 * 1024L, apk("xvideo-1.0.3.apk").length())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent points at a FileProvider content URI, not a file path. The read grant
        // checked below lets the receiving app open it.
        assertEquals("content://com.renbevia.xvideo.fileprovider/download/xvideo-1.0.3.apk", install.data.toString())
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun cancelledDownloadLeavesNoFile() {
        var reported = false
        // Built by hand, so no version check or dialog is involved.
        val version = APkVersion("0", "", APkVersion.DataBean().apply {
            versionName = "xvideo-1.0.3.apk"
            versionUrl = backend.url + "files/xvideo-1.0.3.apk"
        })
        val thread = ApkDownloadThread().setVersion(version).setListener(object : ApkDownloadThread.DownloadListener {
            override fun onProgress(percent: Float) {}
            override fun onSuccess() { reported = true }
            override fun onError(message: String) { reported = true }
        })
        // Cancelling before start() means the thread must end without calling either callback and
        // without leaving a file.
        thread.cancelUpdate(true)
        thread.start()
        thread.join()
        // Runs anything already posted to the main looper, so a late callback would still flip
        // reported before the check.
        idle(100)
        assertFalse(reported || apk("xvideo-1.0.3.apk").exists())
    }

    @Test
    fun checkToastsUpToDateAndFailure() {
        launch(MessageListActivity::class.java)
        backend.apkCode = 3
        // Sets the installed versionCode equal to the backend's apkCode of 3, so the check finds
        // nothing newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 3
        ApkVersionManager().check(true)
        waitFor { toast() == "已是最新版本" }
        // The backend now answers with code "1" and this message, which the manager shows as a
        // toast.
        backend.versionFails = true
        ApkVersionManager().check(true)
        waitFor { toast() == "获取版本信息失败" }
    }
}
