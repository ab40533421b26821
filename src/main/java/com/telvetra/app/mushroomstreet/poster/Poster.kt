/*
 * Builds a poster bitmap the size of the poster as RGB_565. It decodes a raw logo resource, scales
 * it to the full poster width and to about 84% of the poster height, and draws it at the top-left
 * corner.
 */
package com.telvetra.app.mushroomstreet.poster

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint

import com.telvetra.app.mushroomstreet.R
import com.telvetra.utils.BitmapUtil

class Poster {
    companion object {
        @SuppressLint("ResourceType")
        fun generatePoster(context: Context, posterWidth: Float, posterHeight: Float): Bitmap {
            // Width and height are truncated by toInt, so 720.9 becomes 720. RGB_565 keeps no
            // alpha channel.
            val bitmap = Bitmap.createBitmap(posterWidth.toInt(), posterHeight.toInt(), Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)

            var logoBt = context.resources.openRawResource(R.mipmap.app_poster_logo).use { BitmapFactory.decodeStream(it) }
            // For a poster 1000 pixels tall, the target logo height is 1000 × 0.84332836 + 0.5 ≈
            // 843.8.
            logoBt = BitmapUtil.zoomImage(logoBt, posterWidth, posterHeight * 0.84332836f + 0.5f)
            val paint = Paint()
            canvas.drawBitmap(logoBt,0f,0f,paint)
            canvas.drawBitmap(bitmap,0f,0f,paint)

            return bitmap
        }
    }
}
