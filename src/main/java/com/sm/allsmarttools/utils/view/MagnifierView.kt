package com.sm.allsmarttools.utils.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that shows a round lens where it is touched: the part of the shown image under the
 * finger, enlarged mFactor times, inside a circle of the given radius (px). The image comes from
 * the current drawable (setImageBitmap, or Glide's setImageDrawable), so it works as a Glide target.
 */
class MagnifierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var radius = 70
    private var mFactor = 2
    private var touchX = 0f
    private var touchY = 0f
    private var touching = false
    private val lensPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }
    private val shaderMatrix = Matrix()
    private var cachedDrawable: Drawable? = null
    private var cachedBitmap: Bitmap? = null

    fun setRadius(radius: Int) {
        this.radius = radius
        invalidate()
    }

    fun setMFactor(factor: Int) {
        mFactor = factor
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                touchX = event.x
                touchY = event.y
                touching = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touching = false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!touching || radius <= 0) return
        val bitmap = currentBitmap() ?: return
        // The shader draws the bitmap as it is shown (imageMatrix), scaled mFactor times about the
        // touch point, so the lens centre shows the pixel under the finger.
        lensPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shaderMatrix.set(imageMatrix)
        shaderMatrix.postTranslate(paddingLeft.toFloat(), paddingTop.toFloat())
        shaderMatrix.postScale(mFactor.toFloat(), mFactor.toFloat(), touchX, touchY)
        lensPaint.shader.setLocalMatrix(shaderMatrix)
        canvas.drawCircle(touchX, touchY, radius.toFloat(), lensPaint)
        canvas.drawCircle(touchX, touchY, radius.toFloat(), borderPaint)
    }

    private fun currentBitmap(): Bitmap? {
        val shown: Drawable = drawable ?: return null
        if (shown is BitmapDrawable) return shown.bitmap
        if (shown === cachedDrawable) return cachedBitmap
        if (shown.intrinsicWidth <= 0 || shown.intrinsicHeight <= 0) return null
        val bitmap = Bitmap.createBitmap(shown.intrinsicWidth, shown.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bounds = shown.copyBounds()
        shown.setBounds(0, 0, canvas.width, canvas.height)
        shown.draw(canvas)
        shown.bounds = bounds
        cachedDrawable = shown
        cachedBitmap = bitmap
        return bitmap
    }
}
