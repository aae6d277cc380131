/*
 * Glide bitmap transformation: transform paints the source through a shader into a rounded
 * rectangle on a bitmap taken from Glide's pool. The cache key, equals and hashCode all depend on
 * radius and margin, so images with different settings are cached apart while equal settings share
 * entries.
 */
package com.norvora.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A Glide transformation that rounds the image's corners by radius pixels, inside a transparent
 * margin of margin pixels.
 */
class RoundedCornersTransformation(
    context: Context,
    private val radius: Int,
    private val margin: Int
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The result keeps the source's size, not outWidth and outHeight; setHasAlpha keeps the
        // margin and the cut corners transparent.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Margin insets the shape on every side: for a 100x80 image with margin 4, the rect runs
        // from (4,4) to (96,76).
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        Canvas(bitmap).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius,$margin".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransformation && other.radius == radius && other.margin == margin

    /**
     * Equal objects give equal hashes, as equals requires; radius 8 and margin 2 add 8002 to the
     * ID's hash.
     */
    override fun hashCode(): Int = ID.hashCode() + radius * 1000 + margin

    companion object {
        private const val ID = "com.norvora.base.utils.RoundedCornersTransformation"
    }
}
