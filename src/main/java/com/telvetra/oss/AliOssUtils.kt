/*
 * Uploads local files to object storage and records each file's outcome on the file itself.
 * UpLoadBuilder collects files for a target path and token, and post hands them to the singleton.
 * The singleton builds a client whose credential provider carries that token, uploads each file on
 * the io scheduler, and delivers the collected list on the main thread. A failed upload does not
 * end the stream; the file comes back with isSuccess false and its exception set.
 */
package com.telvetra.oss

import android.text.TextUtils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.telvetra.base.BaseApplication

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AliOssUtils private constructor() {
    private var token: String = ""
    private var ossClient: OSSClient? = null

    /**
     * The token is copied into the params map when the client is built, so a different token needs
     * a new client.
     */
    private fun createOssClient(): OSSClient =
            OSSClient(BaseApplication.getBaseApplication()!!, endpoint, AesParamsOssAuthCredentialsProvider(HashMap<String, Any>().apply { put("token", token) }))

    private fun upLoading(uploadPath: String, upLoadFiles: List<UpLoadFile>, listener: OssProgressListener, token: String): Single<List<UpLoadFile>> {
        // Runs when the Single is subscribed, on the subscribing thread, and replaces the stored
        // token and client on every call.
        return Observable.create<Array<UpLoadFile>> {
            if ( this.token == token && ossClient != null) {

            }
            this.token = token
            ossClient = createOssClient()
            // The files are emitted as one array and split back into single items. flatMap then
            // merges the uploads, so the final list follows completion order, not the order the
            // files were added.
            it.onNext(upLoadFiles.toTypedArray())
            it.onComplete()
        }.flatMap { Observable.fromArray(*it) }
                .flatMap { doUpLoadFile(it,uploadPath) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun doUpLoadFile(upLoadFile: UpLoadFile, uploadPath: String): Observable<UpLoadFile> {
            // Both callbacks emit the file and complete, so toList waits until every upload has
            // finished.
            return Observable.create<UpLoadFile> { emitter ->
                        ossClient?.asyncPutObject(PutObjectRequest(BUCKET_NAME, "$uploadPath/${upLoadFile.uploadName}", upLoadFile.localPath), object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                                upLoadFile.isSuccess = true
                                upLoadFile.uploadUrl = "$OSS_URL_PREFIX$uploadPath/${upLoadFile.uploadName}"
                                emitter.onNext(upLoadFile)
                                emitter.onComplete()
                            }

                            override fun onFailure(request: PutObjectRequest, clientException: ClientException, serviceException: ServiceException?) {
                                upLoadFile.isSuccess=false
                                // When both are present, the service error is kept instead of the
                                // client error.
                                if(serviceException!=null){
                                    upLoadFile.exception = serviceException
                                }else{
                                    upLoadFile.exception =clientException
                                }
                                emitter.onNext(upLoadFile)
                                emitter.onComplete()
                            }
                        })
                    }
                    .subscribeOn(Schedulers.io())

    }

    companion object {
        private var BUCKET_NAME = "example-bucket"
        private var OSS_URL_PREFIX = "http://files.example/"
        private var endpoint = "https://oss-cn-hangzhou.aliyuncs.com"
        @Volatile
        private var instance: AliOssUtils? = null
        /**
         * Double-checked locking: the volatile field lets the unsynchronized first read see a
         * fully built instance.
         */
        private fun getInstance(): AliOssUtils =
                instance ?: synchronized(AliOssUtils::class.java) {
                    instance ?: AliOssUtils().also {
                        instance = it
                    }
                }

        fun upLoadPath(uploadPath: String, token: String) = UpLoadBuilder(uploadPath, token)
    }

    class UpLoadBuilder(val uploadPath: String, val token: String) {
        val upLoadFiles: ArrayList<UpLoadFile> = ArrayList()
        val changers: ArrayList<Array<out IOssFileChanger>> = ArrayList()
        /**
         * Null or empty paths are skipped without notice, unlike addFileList, which adds every
         * path with an empty name.
         */
        fun addFile(oldfilePath: String?, newFileName: String? = ""): UpLoadBuilder {
            if (!TextUtils.isEmpty(oldfilePath)) {
                upLoadFiles.add(UpLoadFile(oldfilePath!!, newFileName))
            }
            return this
        }

        fun addFileList(pathList: List<String>): UpLoadBuilder {
            pathList.forEach {
                upLoadFiles.add(UpLoadFile(it, ""))
            }
            return this
        }

        fun changeBy(vararg changers: IOssFileChanger): UpLoadBuilder {
            // Pads changers to the number of files added so far, with each slot holding the same
            // vararg array. With 3 files and 1 existing entry, 2 copies are added.
            while (this.changers.size < upLoadFiles.size) {
                this.changers.add(changers)
            }
            return this
        }

        /**
         * Returns the Single without subscribing, so nothing uploads until the caller subscribes.
         */
        fun post() = post(object : OssProgressListener() {})

        /**
         * Subscribes at once and returns the Disposable, and onFinish receives the list on the
         * main thread.
         */
        fun post(onFinish: Consumer<List<UpLoadFile>>): Disposable = post(object : OssProgressListener() {}).subscribe(onFinish)
        private fun post(listener: OssProgressListener): Single<List<UpLoadFile>> {
            return getInstance().upLoading(uploadPath, upLoadFiles, listener, token)
        }
    }
}
