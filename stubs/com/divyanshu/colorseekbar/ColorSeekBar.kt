// Stand-in for the colour-bar library's com.divyanshu.colorseekbar.ColorSeekBar (not served by
// Maven Central), written from its callers (the HEX/RGB colour fragments): a horizontal gradient
// bar; touching or dragging picks the colour under the finger, moves the thumb there and calls the
// OnColorChangeListener with that colour.
package com.divyanshu.colorseekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The attributes reach only View: this stub always uses its fixed colour list, whereas the library
 * lets XML attributes such as colorSeeds set the bar's colours.
 */
class ColorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnColorChangeListener {
        fun onColorChangeListener(color: Int)
    }

    /** The colours of the bar from left to right. */
    private val colorSeeds = intArrayOf(
        Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    )
    private var listener: OnColorChangeListener? = null
    /** Place of the thumb along the bar, 0..1. */
    private var position = 0f
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbRing = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GRAY
    }

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        this.listener = listener
    }

    /** The colour at the thumb. */
    fun getColor(): Int = colorAt(position)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wanted = (40 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bar = barRect()
        if (bar.width() <= 0f) return
        barPaint.shader = LinearGradient(bar.left, 0f, bar.right, 0f, colorSeeds, null, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint)
        val x = bar.left + position * bar.width()
        val r = height / 3f
        thumbPaint.color = getColor()
        canvas.drawCircle(x, height / 2f, r, thumbPaint)
        thumbRing.strokeWidth = r / 4
        canvas.drawCircle(x, height / 2f, r, thumbRing)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP)
                val bar = barRect()
                if (bar.width() <= 0f) return true
                position = ((event.x - bar.left) / bar.width()).coerceIn(0f, 1f)
                invalidate()
                listener?.onColorChangeListener(getColor())
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun barRect(): RectF {
        val inset = height / 3f + paddingLeft
        val barHeight = height / 4f
        return RectF(inset, (height - barHeight) / 2f, width - height / 3f - paddingRight, (height + barHeight) / 2f)
    }

    /** Mixes the two neighbouring colours of the bar at [fraction] (0..1). */
    private fun colorAt(fraction: Float): Int {
        val scaled = fraction * (colorSeeds.size - 1)
        val i = scaled.toInt().coerceAtMost(colorSeeds.size - 2)
        val t = scaled - i
        val a = colorSeeds[i]
        val b = colorSeeds[i + 1]
        return Color.rgb(
            (Color.red(a) + (Color.red(b) - Color.red(a)) * t).toInt(),
            (Color.green(a) + (Color.green(b) - Color.green(a)) * t).toInt(),
            (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t).toInt()
        )
    }
}
