package customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import kotlin.math.min

/**
 * The compass rose laid over the dial of CompassActivity: the marks every 10 degrees (longer every
 * 30), the letters N, E, S, W and a red north arrow, turned by the heading given to updateAzimuth so
 * that N points to magnetic north, and a fixed mark at the top for the heading. It takes the size
 * of the dial picture it covers (the intrinsic size of the dial drawable, in px).
 */
@SuppressLint("ViewConstructor")
class CompassView(context: Context, private val viewHeight: Int, private val viewWidth: Int) : View(context) {

    /** The heading in degrees, 0..359, clockwise from north. */
    private var azimuth = 0

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
    }
    private val letterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private val northPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0, 150, 136) }

    fun updateAzimuth(degrees: Int) {
        azimuth = degrees
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(viewWidth.coerceAtLeast(0), widthMeasureSpec),
            resolveSize(viewHeight.coerceAtLeast(0), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        if (size <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        val radius = size / 2f * 0.9f

        // The fixed heading mark at the top.
        canvas.drawCircle(cx, cy - radius - size * 0.02f, size * 0.02f, markPaint)

        canvas.save()
        canvas.rotate(-azimuth.toFloat(), cx, cy)
        tickPaint.strokeWidth = size / 150f
        for (deg in 0 until 360 step 10) {
            val length = if (deg % 30 == 0) size * 0.06f else size * 0.03f
            canvas.save()
            canvas.rotate(deg.toFloat(), cx, cy)
            canvas.drawLine(cx, cy - radius, cx, cy - radius + length, tickPaint)
            canvas.restore()
        }
        letterPaint.textSize = size / 10f
        val letterRadius = radius - size * 0.14f
        for ((index, letter) in listOf("N", "E", "S", "W").withIndex()) {
            canvas.save()
            canvas.rotate(index * 90f, cx, cy)
            letterPaint.color = if (index == 0) Color.RED else Color.DKGRAY
            canvas.drawText(letter, cx, cy - letterRadius + letterPaint.textSize / 2f, letterPaint)
            canvas.restore()
        }
        // The north arrow: a thin triangle from the centre towards N.
        val arrow = android.graphics.Path().apply {
            moveTo(cx, cy - letterRadius + letterPaint.textSize)
            lineTo(cx - size * 0.03f, cy)
            lineTo(cx + size * 0.03f, cy)
            close()
        }
        canvas.drawPath(arrow, northPaint)
        canvas.restore()
    }
}
