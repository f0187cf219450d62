/*
 * setProgress stores a millisecond count and invalidates, and onDraw then recomputes the ring from
 * scratch. Each pass draws a full grey circle and then a yellow arc over it, starting at the top
 * and sweeping clockwise in proportion to progress, capped at a full circle.
 */
package com.renbevia.xvideo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The watch-reward ring: it fills as setProgress (ms) reaches totalSeconds.
 */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /** The full time in seconds. */
    var totalSeconds = 5
    /**
     * Milliseconds, as passed to setProgress, not seconds.
     */
    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 3 dp converted to pixels.
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val oval = RectF()

    fun setProgress(ms: Int) {
        progress = ms
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insets the oval by half the stroke so the stroke stays inside the view's bounds instead
        // of being clipped at the edges.
        val inset = paint.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        paint.color = Color.GRAY
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.YELLOW
        // Starts at -90 degrees, the top. The sweep is 360 × min(progress, total ms) / total ms.
        // For example, with totalSeconds 5 and progress 2500, the sweep is 360 × 2500 / 5000 =
        // 180, half the ring. With progress 7000 it is clamped to 5000, a full circle.
        canvas.drawArc(oval, -90f, 360f * minOf(progress, totalSeconds * 1000) / (totalSeconds * 1000), false, paint)
    }
}
