/*
 * Resolves file paths for images and deletes content by Uri. getRealPathFromUri first takes the
 * path of a file or scheme-less Uri, or the MediaStore DATA column for a content Uri. Only when
 * that gives an empty string does it fall back to the Uri's last segment in the picture
 * directories. getCropCacheDirPath makes a crop folder at the external storage root.
 */
package com.telvetra.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object FileUtils {
        /**
         * 获取裁剪图片保存的文件路径
         * 生成的文件保存在外部存储根目录下的 cropImg
         *
         * @param context
         * @return
         */
        fun getCropCacheDirPath(context: Context): String {
            // Creates the folder on the first call, and later calls return the same absolute path.
            val root = Environment.getExternalStorageDirectory()
            val dirPath = root.absolutePath + "/cropImg/"
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        /**
         * 获取真实的文件路径
         *
         * @param context
         * @param uri
         * @return file
         */
        fun getRealPathFromUri(context: Context, uri: Uri): String {
            var realPath = ""
            if (uri.scheme == null) realPath = uri.path
            else if (ContentResolver.SCHEME_FILE == uri.scheme) {
                realPath = uri.path
            } else if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                // Queries the DATA column from the Uri's own provider and closes the cursor
                // whether or not a row matched. Other schemes leave realPath empty.
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = context.contentResolver.query(uri, proj, null, null, null)
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (index > -1) realPath = cursor.getString(index)
                    }
                    cursor.close()
                }
            }

            // 路径为空时按uri中的文件名到图片目录下查找
            if (realPath.length == 0) {
                var fileName = uri.toString()
                val index = fileName.lastIndexOf("/")
                // substring keeps the leading slash, so ".../photo.jpg" gives "/photo.jpg", which
                // File(parent, child) resolves under the parent.
                fileName = fileName.substring(index)
                //外部储存的公共图片目录
                val savePath = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val photoFile = File(savePath, fileName)
                if (photoFile.exists()) {
                    realPath = photoFile.absolutePath
                } else {
                    //应用专属外部存储的图片目录
                    val appSD = context
                            .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    val fileSD = File(appSD, fileName)
                    // This app-specific path is returned even when no such file exists, so a
                    // non-empty result does not prove the file is there.
                    realPath = fileSD.absolutePath
                }
            }

            return realPath
        }

        /**
         * Deletes the content behind uri (e.g. a shared image saved to MediaStore); null does nothing.
         */
        fun deleteUri(context: Context, uri: Uri?) {
            if (uri != null) context.contentResolver.delete(uri, null, null)
        }

}
