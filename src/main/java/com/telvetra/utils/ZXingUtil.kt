package com.telvetra.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object ZXingUtil {

    /**
     * QR code of content (UTF-8, 1-module margin) as a width x height bitmap in color_black on white;
     * null for empty content, a zero size or content too long to encode.
     */
    fun createQRCodeBitmap(content: String, width: Int, height: Int, color_black: Int = Color.BLACK): Bitmap? {
        if (content.isEmpty() || width <= 0 || height <= 0) return null
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) color_black else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
