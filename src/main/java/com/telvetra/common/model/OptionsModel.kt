/*
 * Serves option lists for drop-down fields by type key, from an in-memory cache, from a built-in
 * local list, or from a server request, and merges concurrent requests for the same type.
 * getOptions joins a load already in flight through requestMap; otherwise it reads the cache;
 * otherwise it registers a callback list and tries createLocalRes, falling back to
 * createNewRequest. When a load ends, cleanQueueForResult or cleanQueueForError removes the list
 * from requestMap under the list's lock. On success the cache is written before removal, so a
 * caller that misses the list still finds the data.
 */
package com.telvetra.common.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvetra.api.Api
import com.telvetra.base.BaseApplication
import com.telvetra.base.R
import com.telvetra.constant.HttpUrl
import com.telvetra.data.net.HttpResult
import com.telvetra.data.net.OptionData
import com.telvetra.net.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * 下拉列表常量的相关逻辑。
 *
 * P 和 V 都能通过此逻辑类，调取下拉列表数据。
 * 该类具有请求频繁发出时的缓冲机制。
 */
object OptionsModel{

    /**
     * One shared Gson parses every options response into HttpResult<List<OptionData>>.
     */
    val gson = Gson()

    /**
     * Holds finished lists per type; this object only adds entries and never removes them.
     */
    val cache  = ConcurrentHashMap<String,List<OptionData>>()
    /**
     * A key present here means a load for that type is in flight; its list holds every callback
     * waiting for that load.
     */
    val requestMap = ConcurrentHashMap<String, MutableList<(List<OptionData>) -> Unit>>()

    /**
     * These keys are passed to getOptions and sent to the server as the "type" field; only
     * InvoiceType also has a built-in local list.
     */
    const val media_type = "media_type"                             //媒体类型
    const val media_origin = "media_origin"                         //媒体划分
    const val is_or_no = "is_or_no"                                 //是否 / 有无 参会证件
    const val workerType = "workerType"                             //专、兼职
    const val media_item = "media_item"                             //“直播”包含的小类
    const val meeting_type = "meeting_type"                         //会议类型
    const val cooperationType = "cooperationType"                   //合作意向
    const val media_person = "media_person"                         //人员身份
    const val AccessInfo = "AccessInfo"                             //接入信息
    const val is_recepte_interview = "is_recepte_interview"         //是否 / 有无 证件照
    const val free_type = "free_type"                               //来京方式
    const val certificateType = "certificateType"                   //证件照类型
    const val govermentType = "govermentType"                       //部委类型
    const val govermentLevel = "govermentLevel"                     //部委级别
    const val publish_area = "publish_area"           //报到时间到出票
    const val MemSubType = "MemSubType"
    const val reportor_type = "reportor_type"           //面向对象
    const val meeting_branch_type = "meeting_branch_type"           //参会条件
    const val registration_status = "registration_status"           //会议状态
    const val Nationality = "Nationality"           //国家类型
    const val MemType = "MemType"           //参会类型
    const val ParticipantIdentity = "ParticipantIdentity"           //参与类型
    const val InvoledIdentity = "InvoledIdentity"           //参与类型
    const val CommiteeIdentity = "CommiteeIdentity"           //参与类型
    const val MeetingData  = "MeetingData"
    const val DictCategory = "DictCategory"
    const val CookStyle = "CookStyle"                                   //菜系
    const val China_Not = "China_Not"                                   //国、外籍
    const val Gender = "Gender"                                         //性别
    const val CarType = "CarType"                                       //车辆
    const val Appellation = "Appellation"                               //称谓
    const val TemplateType = "TemplateType"                             //模版类型
    const val FeeStatus = "FeeStatus"                                   //发票状态
    const val CardType = "CardType"                                     //证件类型
    const val InvoiceType = "InvoiceType"                               //发票类型
    const val Appelate = "Appelate"                                     //称谓
    const val CardLevel = "CardLevel"                                   //卡等级
    const val TicketState = "TicketState"                               //票务状态
    const val PayType = "PayType"                                       //付款方式
    const val RoomType = "RoomType"
    const val TasteStyle = "TasteStyle"                                 //口味
    const val Industry = "Industry"                                     //行业
    const val Hotels = "Hotels"                                           //入住情况
    const val FeeType = "FeeType"                                       //费用分类
    const val meetingList = "meetingList"                                     //会议名
    const val IsRecieve = "IsRecieve"                                     //是否能接待
    const val Have_HaveNot = "Have/HaveNot"//咨询答复 有 无
    const val emailTemplate = "emailTemplate"                                     //模版
    const val SpeechTags = "SpeechTags"                                     //标签
    const val meetOutIdentity = "meetOutIdentity"                                     //参会身份
    const val secretaryHeader = "secretaryHeader"                       //秘书长单位
    const val secretaryCon = "secretaryCon"                       //秘书项目日常联系人
    const val academies = "academies"                       //院系
    const val language = "language"                       //语言
    const val webRole = "webRole"                       //网站角色
    const val MediaMemType = "MediaMemType"                       //媒体人员类型
    const val mediaUnit = "mediaUnit"                       //媒体主体
    const val mediaSigns = "mediaSigns"                       //媒体标识
    const val mediaReturnApp = "mediaReturnApp"                       //媒体申请往返方式
    const val media_colu = "media_colu"                       //媒体栏目
    const val contact = "contact"                       //联系人


    /**
     * 获取常量表。
     * 若内存中存在，则直接返回。
     * 若内存不存在，且网络数据未发出，则开始网络请求。
     * 若内存不存在，且网络数据已发出，则等待。
     */
    fun getOptions(type: String, cb: (List<OptionData>) -> Unit){
        // An empty type is ignored, and cb is never called.
        if(type.isEmpty()){return}
        // A non-null list means another caller already started a load for this type, so joining it
        // avoids a second request.
        val callbacks = requestMap[type]
        //命中缓存中无这个但是正在读取的包
        if(callbacks != null){
            // a list already taken from requestMap is being answered: read the cache instead
            synchronized(callbacks){ if(requestMap[type] === callbacks){ callbacks.add(cb); return } }
        }

        // Reached when no load was in flight or when its list was removed just now. Example: the
        // network thread removes the list between the get and the synchronized check; the identity
        // test fails, and cache[type] already returns the new data.
        val data = cache[type]
        if(data != null){
            cb(data)
            return
        }
        // createLocalRes registers cb in requestMap before any early return, so when it returns
        // false the network result reaches cb through that registered list.
        if(!createLocalRes(type,cb)){
            createNewRequest(type,cb)
        }

    }



    /**
     * 创建本地数据
     */
    private fun createLocalRes(type:String, cb: (List<OptionData>) -> Unit): Boolean{
        val callbacks = mutableListOf<(List<OptionData>) -> Unit>(cb)
        // Registering before the data is built lets other getOptions calls for this type join this
        // list instead of starting their own load.
        requestMap.put(type,callbacks)
        // Without the application or its resources no local list is built, and the caller falls
        // back to a network request.
        val res = (BaseApplication.baseApplication ?: return false).resources ?: return false
        // Only InvoiceType has a built-in list: two entries with codes 2 then 1, each using one
        // string for both value and valueEN; every other type yields null.
        val data: List<OptionData>? = when(type){
            InvoiceType -> {
                val d = mutableListOf<OptionData>()
                d.add(
                        OptionData().apply {
                            code = 2
                            value = res.getString(R.string.putongfapiao)
                            valueEN = res.getString(R.string.putongfapiao)
                        }
                )
                d.add(
                        OptionData().apply {
                            code = 1
                            value = res.getString(R.string.zengzhishuizhuanyongfapiao)
                            valueEN = res.getString(R.string.zengzhishuizhuanyongfapiao)
                        }
                )
                d
            }

            else -> null
        }
        if(data != null){
            cache[type] = data
            // Even this local result reaches cb asynchronously, posted to the main thread by
            // cleanQueueForResult, not before getOptions returns.
            cleanQueueForResult(type, data)
            return true
        }else{
            return false
        }
    }

    /**
     * 创建网络请求
     */
    private fun createNewRequest(type: String, cb: (List<OptionData>) -> Unit) {
        // Sends {"type": type} to HttpUrl.GET_OPTIONS through postAes and parses the body with
        // gson; parsing and the result handling both run on the io scheduler, and
        // cleanQueueForResult moves delivery to the main thread.
        RetrofitManager.instance.createService(Api::class.java).postAes(HttpUrl.GET_OPTIONS, hashMapOf("type" to type))
                .map { t -> gson.fromJson<HttpResult<List<OptionData>>>(t.string()
                        , object : TypeToken< HttpResult<List<OptionData>>>() {}.type)
                }
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe ({result ->
                            if (result.isSuccess) {
                                // A successful result without data is treated like a failure:
                                // nothing is cached, so the next getOptions for this type sends a
                                // new request.
                                if (null != result.data) {
                                    cache[type] = result.data
                                    cleanQueueForResult(type, result.data)
                                } else {
                                    cleanQueueForError(type,"")
                               }
                            } else {
                                // Waiting callbacks are discarded without being called; with no
                                // cache entry written, a later call starts a fresh load.
                                cleanQueueForError(type,result.errdesc)
                            }

                        }, {cleanQueueForError(type, it.message ?: "")}
                )
    }
    
    /**
     * Removing the list before locking it pairs with the identity check in getOptions: once it is
     * removed, no callback can be added to it, so each callback in the list is invoked once.
     */
    internal fun cleanQueueForResult(type: String, data: List<OptionData>){
        requestMap.remove(type)?.apply { synchronized(this) {
            map {
                // Each waiting callback is posted to the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(Runnable { it.invoke(data) })
            }
            // Each posted runnable has already captured its callback, so clearing the list does
            // not cancel the deliveries.
            clear()
        } }
    }

    internal fun cleanQueueForError(type: String, msg: String){
        // It takes the same lock as getOptions, so a racing caller either joins before the clear
        // and is dropped, or sees the list gone and goes on to the cache or a new load.
        requestMap.remove(type)?.apply { synchronized(this) { clear() } }
    }


    /**
     * Linear search for the position of the first entry whose code matches; for example, codes [2,
     * 1] with code 1 give 1.
     */
    fun getIndex(list: List<OptionData>, code:Int):Int{
        list.forEachIndexed { index, optionData ->
            if(optionData.code == code){
                return index
            }
        }
        // With no match the result is 0, the same as a match at the first position, so code 5 on
        // [2, 1] also gives 0.
        return 0
    }
}
