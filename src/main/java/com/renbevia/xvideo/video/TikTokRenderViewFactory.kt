/*
 * A factory handed to the player so each player renders into a new TextureRenderView; create()
 * only calls the constructor and keeps no shared instance.
 */
package com.renbevia.xvideo.video

import android.content.Context
import com.dueeeke.videoplayer.render.IRenderView
import com.dueeeke.videoplayer.render.RenderViewFactory
import com.dueeeke.videoplayer.render.TextureRenderView

/** The feed player's render views: plain texture views. */
class TikTokRenderViewFactory : RenderViewFactory() {
    override fun createRenderView(context: Context): IRenderView = TextureRenderView(context)

    companion object {
        fun create() = TikTokRenderViewFactory()
    }
}
