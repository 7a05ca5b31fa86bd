/*
 * A Picasso transformation that paints the source through a clamped shader into a new ARGB_8888
 * bitmap of the same size. Only a rounded rectangle is filled, so the corners and the margin band
 * stay transparent.
 */
package com.dallaza.firstapp.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Rounds an image's corners by [radius] pixels, inset by [margin].
 */
class RoundedCornersTransformation(val radius: Int, val margin: Int = 0) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        // The margin is cut from every side. With a width of 100 and a margin of 4, the rectangle
        // spans x 4 to 96.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat())
        Canvas(result).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle()
        return result
    }

    /**
     * Picasso caches transformed images by this key, so both parameters are in it to keep
     * differently rounded results apart.
     */
    override fun key(): String = "roundedCorners(radius=$radius, margin=$margin)"
}
