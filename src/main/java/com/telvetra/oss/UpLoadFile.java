/*
 * Describes one file for OSS upload: its local path and the name it is stored under. Once the
 * upload has run it also holds the result, any error and the resulting URL. The constructor fixes
 * the path and the name. When no name is given it builds one from an MD5 of the current time plus
 * the path.
 */
package com.telvetra.oss;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telvetra.utils.MD5;

/**
 * oss 文件上传实体
 *
 */

public class UpLoadFile {


    /**
     * 本地路径
     */
    private String localPath;
    /**
     * 上传名称
     */
    private String uploadName;
    /**
     * 上传结果
     */
    private boolean isSuccess;
    /**
     * 异常
     */
    private Exception exception;
    /**
     * 上传的等价URL
     */
    private String uploadUrl;


    public String getLocalPath() {
        return localPath;
    }

    /**
     * Package-private like the other setters except setUploadUrl, so only com.telvetra.oss code
     * records results. Outside callers can read them and set uploadUrl.
     */
    void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUploadName() {
        return uploadName;
    }

    void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    void setSuccess(boolean success) {
        isSuccess = success;
    }

    public Exception getException() {
        return exception;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * 创建一个oss上传文件信息
     * 如果uploadname为空  将用md5自动生成文件名称
     * @param localPath
     * @param uploadName
     */
    public UpLoadFile(@NonNull String localPath, @Nullable String uploadName) {
        this.localPath = localPath;
        // TextUtils.isEmpty treats null and "" alike, so either one makes the constructor generate
        // a name.
        if (TextUtils.isEmpty(uploadName)) {
            this.uploadName = getMD5FileName(localPath);
        } else {
            this.uploadName = uploadName;
        }
    }

    private String getMD5FileName(@NonNull String localPath) {
        // 无扩展名时不附加后缀
        int dot = localPath.lastIndexOf(".");
        // A dot at or before the last slash belongs to a directory, or there is no dot at all. For
        // "/data/my.dir/file" the dot is at 8 and the slash at 12, so there is no suffix. For
        // "file" both are -1, so again there is none.
        String suffix = dot <= localPath.lastIndexOf("/") ? "" : localPath.substring(dot);
        // For "/sdcard/a.jpg" the name is the MD5 of the millisecond time followed by the path,
        // plus ".jpg". The time makes objects for the same path built in different milliseconds
        // get different names.
        return MD5.getMD5(System.currentTimeMillis() + localPath) + suffix;
    }

    @Override
    public String toString() {
        // exception prints through its own toString, and a null field prints as null.
        return "UpLoadFile{" +
                "localPath='" + localPath + '\'' +
                ", uploadName='" + uploadName + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", isSuccess=" + isSuccess +
                ", exception=" + exception +
                '}';
    }
}
