package com.telvetra.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import java.io.ByteArrayOutputStream

object BitmapUtil {

    /**
     * A copy of bitmap scaled to newWidth x newHeight pixels.
     */
    fun zoomImage(bitmap: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        val matrix = Matrix()
        matrix.postScale((newWidth / bitmap.width).toFloat(), (newHeight / bitmap.height).toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun zoomImage(bitmap: Bitmap, newWidth: Float, newHeight: Float): Bitmap =
            zoomImage(bitmap, newWidth.toDouble(), newHeight.toDouble())

    /**
     * bitmap itself when its JPEG form is at most maxSize KB, else a copy scaled down to about that size.
     */
    fun imageZoom(bitmap: Bitmap, maxSize: Double): Bitmap {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        val sizeKb = out.size() / 1024.0
        if (sizeKb <= maxSize) return bitmap
        val ratio = Math.sqrt(sizeKb / maxSize)
        return zoomImage(bitmap, bitmap.width / ratio, bitmap.height / ratio)
    }
}
