/*
 * A custom View that draws a grey track, an orange fill sized to the progress and a centred
 * percent label. setProgress clamps the value and requests a redraw.
 */
package com.calronix.baselib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal progress bar that fills to its progress, in percent, and writes the figure on it.
 */
class FlikerProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress = 0f
        private set
    /**
     * Text size is 14 multiplied by the display density, so the label matches 14dp on any screen.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14 * resources.displayMetrics.density }

    fun setProgress(progress: Float) {
        // Clamped to the range 0..100, so a value of 150 draws a full bar labelled 100%.
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.LTGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.rgb(255, 87, 34)
        // The fill's width is a share of the view's width: at progress 40 on a 300px-wide view, it
        // ends at 120px.
        canvas.drawRect(0f, 0f, width * progress / 100, height.toFloat(), paint)
        paint.color = Color.BLACK
        // toInt truncates, so a progress of 99.9 shows as 99%.
        val text = "${progress.toInt()}%"
        // The x position leaves equal space on both sides of the text. The y position shifts the
        // baseline by half of ascent plus descent, so the glyphs sit at mid-height.
        canvas.drawText(text, (width - paint.measureText(text)) / 2, (height - paint.ascent() - paint.descent()) / 2, paint)
    }
}
