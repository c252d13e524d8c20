// Stand-in for the SpeedView gauge library's com.github.anastr.speedviewlib.PointerSpeedometer (not
// served by Maven Central), written from its caller SoundLevelActivity: a View keeping the range
// (setMinMaxSpeed) and the value (speedTo) set on it, drawn plainly as an arc, a needle pointing at
// the value and the value as a number.
package com.github.anastr.speedviewlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class PointerSpeedometer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var minSpeed = 0f
        private set
    var maxSpeed = 100f
        private set
    var speed = 0f
        private set

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.LTGRAY
    }
    private val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }

    fun setMinMaxSpeed(minSpeed: Float, maxSpeed: Float) {
        require(minSpeed < maxSpeed) { "minSpeed must be smaller than maxSpeed" }
        this.minSpeed = minSpeed
        this.maxSpeed = maxSpeed
        speed = speed.coerceIn(minSpeed, maxSpeed)
        invalidate()
    }

    /** Sets the value, kept within the range; the gauge shows it at once. */
    fun speedTo(speed: Float) {
        this.speed = speed.coerceIn(minSpeed, maxSpeed)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val stroke = size / 20f
        val radius = size / 2f - stroke
        arcPaint.strokeWidth = stroke
        // The scale runs clockwise from 135 degrees over 270 degrees, as on the library's gauges.
        canvas.drawArc(RectF(cx - radius, cy - radius, cx + radius, cy + radius), 135f, 270f, false, arcPaint)
        val angle = Math.toRadians(135.0 + 270.0 * (speed - minSpeed) / (maxSpeed - minSpeed))
        needlePaint.strokeWidth = stroke / 2f
        val needle = radius * 0.85f
        canvas.drawLine(cx, cy, cx + (needle * cos(angle)).toFloat(), cy + (needle * sin(angle)).toFloat(), needlePaint)
        canvas.drawCircle(cx, cy, stroke, needlePaint)
        textPaint.textSize = size / 7f
        canvas.drawText(String.format("%.0f", speed), cx, cy + radius * 0.7f, textPaint)
    }
}
