/*
 * Works as a control component of the feed player. The player hands it a ControlWrapper through
 * attach, a tap on the overlay forwards to that wrapper, and play-state callbacks drive the cover
 * and the event posts. Until attach runs the wrapper is null, so a tap does nothing. Only idle,
 * playing and paused are handled; buffering, error or completion leave the cover and the events as
 * they were.
 */
package com.renbevia.xvideo.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.EventBean
import org.greenrobot.eventbus.EventBus

/**
 * A feed page's overlay (item_tik_tok's tiktok_View): the cover shows until the video plays, a tap toggles
 * play, and EventBean(90025, "1" / "0") tells the page's pause / play.
 */
class TikTokView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IControlComponent {
    /**
     * Null until attach; togglePlay goes through it.
     */
    private var controlWrapper: ControlWrapper? = null

    init {
        setOnClickListener { controlWrapper?.togglePlay() }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView() = this

    override fun onPlayStateChanged(playState: Int) {
        // Looked up on every callback, so iv_thumb must be a descendant of this view, or the
        // visibility write below fails on null.
        val thumb = findViewById<View>(R.id.iv_thumb)
        when (playState) {
            // Idle shows the cover again, so a page the player returns to idle covers its old
            // frame.
            VideoView.STATE_IDLE -> thumb.visibility = View.VISIBLE
            VideoView.STATE_PLAYING -> {
                thumb.visibility = View.GONE
                EventBus.getDefault().post(EventBean(90025, "0"))
            }
            // Pausing leaves the cover hidden, so the paused frame stays on screen.
            VideoView.STATE_PAUSED -> EventBus.getDefault().post(EventBean(90025, "1"))
        }
    }

    /**
     * These callbacks are required by IControlComponent and have no effect here.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
