/*
 * Picasso transformation that pads a bitmap on every side, draws a blurred silhouette of its alpha
 * in the shadow color, and paints the original on top. The cache key includes size and color, so
 * Picasso stores each shadow variant separately.
 */
package com.dallaza.firstapp.utils

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.squareup.picasso.Transformation

class DropShadowTransformation(
    val size: Int,
    val color: Int = Color.GRAY
) : Transformation {

    private fun addShadow(srcBitmap: Bitmap, shadowSize: Int, shadowColor: Int): Bitmap {
        // For example, a 100x50 source with size 8 becomes a 116x66 result.
        val w = srcBitmap.width + shadowSize * 2
        val h = srcBitmap.height + shadowSize * 2
        // ALPHA_8 keeps only alpha, so the mask holds just the source's shape.
        val shadowMask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8)
        val maskCanvas = Canvas(shadowMask)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskCanvas.drawBitmap(srcBitmap, shadowSize.toFloat(), shadowSize.toFloat(), paint)
        paint.reset()
        paint.isAntiAlias = true
        paint.color = shadowColor
        paint.maskFilter = BlurMaskFilter(shadowSize.toFloat(), BlurMaskFilter.Blur.NORMAL)
        paint.isFilterBitmap = true
        val dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val destCanvas = Canvas(dest).apply {
            // Drawing an alpha-only bitmap tints it with the paint color, and the mask filter
            // blurs it by shadowSize.
            drawBitmap(shadowMask, 0f, 0f, paint)
            drawBitmap(srcBitmap, 1f, 1f, null)
        }
        shadowMask.recycle()
        return dest
    }

    override fun key(): String? {
        return "dropShadow(size=$size, color=$color)"
    }

    override fun transform(source: Bitmap): Bitmap? {
        val result = addShadow(source, size, color)
        // Picasso requires the source to be recycled when a different bitmap is returned, and
        // addShadow always returns a new one.
        if (result != source) source.recycle()
        return result
    }
}
