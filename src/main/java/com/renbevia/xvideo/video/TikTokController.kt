/*
 * A controller subclass that inflates no layout, since getLayoutId returns 0, and never shows the
 * player's network warning.
 */
package com.renbevia.xvideo.video

import android.content.Context
import com.dueeeke.videoplayer.controller.BaseVideoController

/**
 * The feed's controller: no layout of its own; each page's TikTokView joins it as a control component.
 */
class TikTokController(context: Context) : BaseVideoController(context) {
    override fun getLayoutId() = 0

    /** The feed plays on any network. */
    override fun showNetWarning() = false
}
