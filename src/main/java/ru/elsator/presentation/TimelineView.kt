/*
 * Draws a horizontal time bar as two lines spanning the view's height. The progressColor segment
 * runs from the left edge to progress times the width, and the backgroundTimeColor segment covers
 * the rest.
 */
package ru.elsator.presentation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import ru.elsator.R

// custom view to show timeline

internal class TimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()

    var progress: Float = 0f

    var progressColor = ContextCompat.getColor(context, R.color.buzz_ads_time_bar)
    var backgroundTimeColor = 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A stroke as thick as the view makes each line fill it vertically.
        paint.strokeWidth = h.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Drawing at half the stroke width puts the stroke's top edge at y 0.
        val shift = paint.strokeWidth / 2
        // For example, width 200 with progress 0.25 colors 0 to 50, and the background runs from
        // 51 to 200.
        val progressEnd = canvas.width * progress
        val startTimeX = progressEnd

        paint.color = progressColor
        canvas.drawLine(0f, shift, progressEnd, shift, paint)

        // When progress fills the whole width, the background segment is skipped.
        if (startTimeX == canvas.width.toFloat()) return

        paint.color = backgroundTimeColor
        canvas.drawLine(startTimeX + 1, shift, canvas.width.toFloat(), shift, paint)
    }

}
