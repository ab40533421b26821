/*
 * Draws a share poster into a new ARGB_8888 bitmap of the requested size. A scaled top image fills
 * about 84% of the height. The white band below holds, left to right, a pattern logo, a green
 * divider, a QR code of qrCodeContent, a second divider and a text logo. Most sizes are fractions
 * of a 375-wide or 667-high design, so the layout scales with the poster. Resource images are
 * decoded, then resized with BitmapUtil.zoomImage before drawing.
 */
package com.telvetra.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.telvetra.autosize.utils.AutoSizeUtils
import com.telvetra.base.R

class Poster {
    companion object {
        @SuppressLint("ResourceType")
        fun generatePoster(context: Context, posterWidth: Float, posterHeight: Float, qrCodeContent: String): Bitmap {
            val poster: Bitmap = Bitmap.createBitmap(posterWidth.toInt(), posterHeight.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(poster)

            val basicLogoHeight = posterHeight * 0.84332836f
            // On a 667-high poster: 667 × 0.84332836 = 562.5, plus 0.5 gives 563, which leaves a
            // 104-pixel band below.
            val logoHeight = basicLogoHeight + 0.5f // 向上取整
            val logoBaseLine = context.resources.openRawResource(R.mipmap.app_poster_logo).use { BitmapFactory.decodeStream(it) }
            val logo = BitmapUtil.zoomImage(logoBaseLine, posterWidth, logoHeight)
            val paint = Paint()
            paint.color = Color.WHITE
            canvas.drawBitmap(logo, 0f, 0f, paint) // 画海报的小程序logo
            logo.recycle() // 回收没有用的位图

            val qrCodeBackgroundSize: Float = posterHeight - logoHeight
            canvas.drawRect(0f, logoHeight, posterWidth, posterHeight, paint)

            // At width 375 the code square is 35 and the left margin 49. topSpace centres the
            // square in the band: (104 − 35)/2 + 563 = 597.5.
            val qrCodeSize: Float = posterWidth * 35f / 375f
            val leftSpace: Float = posterWidth * 49f / 375f
            val topSpace = (qrCodeBackgroundSize - qrCodeSize) / 2 + logoHeight

            val appPatternLogoBaseLine = context.resources.openRawResource(R.mipmap.app_pattern_logo).use { BitmapFactory.decodeStream(it) }
            val appPatternLogo = BitmapUtil.zoomImage(appPatternLogoBaseLine, qrCodeSize.toDouble(), qrCodeSize.toDouble())
            canvas.drawBitmap(appPatternLogo, leftSpace, topSpace, paint) // 画海报的图案logo

            val logoSize: Float = posterHeight * 25f / 667f
            // The divider height is the smaller of logoSize (25 at height 667) and the code size,
            // and it is centred in the band like the code.
            val minLogoLineSize = Math.min(logoSize, qrCodeSize)
            val lineWidth = posterWidth * 0.0026666666f
            // The divider starts 0.028 of the width (10.5 at 375) right of the pattern logo and is
            // about 1 pixel wide at width 375.
            val lineLeftSpace = leftSpace + qrCodeSize + posterWidth * 0.028f

            val logoLineHeightSpace = (qrCodeBackgroundSize - minLogoLineSize) / 2 + logoHeight
            val leftLineColor = Color.parseColor("#006935")
            paint.color = leftLineColor
            canvas.drawRect(lineLeftSpace, logoLineHeightSpace, lineLeftSpace + lineWidth, logoLineHeightSpace + minLogoLineSize, paint) // 画logo预留的位置
            // 2维码
            paint.color = Color.WHITE
            val qrcodeSize2 = qrCodeSize.toInt()
            val qrCode = ZXingUtil.createQRCodeBitmap(qrCodeContent, qrcodeSize2, qrcodeSize2, color_black = Color.parseColor("#05C166"))
            // The 11 dp gap is converted to pixels, so unlike the other offsets it does not scale
            // with posterWidth. Sharing topSpace keeps the code level with the pattern logo.
            val qrcodeLeft = lineLeftSpace + lineWidth + AutoSizeUtils.dp2px(context, 11f)
            val qrcodeRight = qrcodeLeft + qrCodeSize
            canvas.drawBitmap(qrCode, qrcodeLeft, topSpace, paint)
            // The code's pixels are already on the poster, so its bitmap can be freed here.
            qrCode?.recycle()

            paint.color = leftLineColor
            val logoWidth = Math.min(logoSize, qrCodeSize)
            val logoLineLeft = qrcodeRight + posterWidth * 10f / 375f
            val logoLineRight = logoLineLeft + lineWidth
            val logoTopSpace = (qrCodeBackgroundSize - logoWidth) / 2 + logoHeight
            canvas.drawRect(logoLineLeft, logoTopSpace, logoLineRight, logoTopSpace + logoWidth, paint) // 画logo预留的位置

            paint.color = Color.WHITE
            // The text logo's width is capped by the space right of the second divider and by
            // 160/375 of the width. Its height is capped by the band and by 47/375 of the width.
            // It is placed 20/667 of the height below the band top, not centred.
            val textLogoWidth: Float = Math.min(posterWidth - logoLineRight, posterWidth * 160f / 375f)
            val textLogoHeight: Float = Math.min(qrCodeBackgroundSize, posterWidth * 47f / 375f)
            val rightLogo = context.resources.openRawResource(R.mipmap.app_text_logo).use { BitmapFactory.decodeStream(it) }
            val rightLogoLeftSpace = logoLineRight + posterWidth * 10f / 375f
            canvas.drawBitmap(BitmapUtil.zoomImage(rightLogo, textLogoWidth, textLogoHeight), rightLogoLeftSpace, logoHeight + posterHeight * 20f / 667f, paint)

            canvas.drawBitmap(poster, 0f, 0f, paint)
            return poster
        }
    }
}
