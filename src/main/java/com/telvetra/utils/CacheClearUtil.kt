/*
 * Measures and empties the app's internal and external cache directories. getCacheSize and
 * clearCache each skip whichever directory the Context returns as null, and recurse through
 * getFileSize and deleteFile. formatFileSize turns the byte total into a short display string.
 */
package com.telvetra.utils

import android.content.Context
import java.io.File
import java.text.DecimalFormat

/**
 *缓存清理工具类
 */
object CacheClearUtil {

    @Throws(Exception::class)
    fun getCacheSize(context: Context): Long {
        val cacheDir: File? = context.cacheDir
        val externalCacheDir: File? = context.externalCacheDir
        var size: Long = 0
        cacheDir?.let {
            size += getFileSize(cacheDir);
        }
        externalCacheDir?.let {
            size += getFileSize(externalCacheDir);
        }
        return size;
    }

    fun clearCache(context: Context) {
        val cacheDir: File? = context.cacheDir
        val externalCacheDir: File? = context.externalCacheDir
        cacheDir?.let {
            deleteFile(cacheDir)
        }
        externalCacheDir?.let {
            deleteFile(externalCacheDir)
        }
    }

    // 获取文件
    // Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/ 目录，一般放一些长时间保存的数据
    // Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
    @Throws(java.lang.Exception::class)
    private fun getFileSize(f: File): Long {
        var size: Long = 0
        // Only file lengths are summed. listFiles() returns null for an unreadable directory, and
        // !! then throws, which reaches the caller of getCacheSize.
        for (file in f.listFiles()!!) {
            if (file.isDirectory()) {
                size += getFileSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 转换文件大小, 指定转换的类型
     */
    fun formatFileSize(fileSize: Long): String {

        // The thresholds are powers of 1024: 1536 becomes 1536/1024 = 1.5, written "1.50K". With
        // "#.00" a value below one has no leading zero, so 524288 gives ".50M".
        val df = DecimalFormat("#.00")
        return when {
            // Zero is a separate case because "#.00" would print it as ".00".
            fileSize == 0L -> {
                "0B"
            }
            fileSize < 1024 -> {
                df.format(fileSize.toDouble()) + "B"
            }
            fileSize < 1048576 -> {
                df.format(fileSize.toDouble() / 1024) + "K"
            }
            fileSize < 1073741824 -> {
                df.format(fileSize.toDouble() / 1048576) + "M"
            }
            else -> {
                df.format(fileSize.toDouble() / 1073741824) + "G"
            }
        }
    }

    private fun deleteFile(file: File) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                // Recursion reaches every nested file. A null listing makes !! throw out of
                // clearCache.
                val files = file.listFiles();
                for (child in files!!) {
                    deleteFile(child);
                }
            }
        }
    }
}
