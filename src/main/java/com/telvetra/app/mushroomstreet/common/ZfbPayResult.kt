/*
 * Holds the status, result and memo strings copied from a payment result map and picks a success
 * or failure callback from the status.
 */
package com.telvetra.app.mushroomstreet.common

class ZfbPayResult(rawResult: HashMap<String, String>) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    override fun toString(): String {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}"
    }

    fun checkSuccess(onSuccess:() ->Unit,onFailed:() ->Unit = {}){
        // Only a status of exactly "9000" counts as success; a null status from a missing key or
        // an empty map calls onFailed.
        if (resultStatus == ("9000"))  onSuccess.invoke() else  onFailed.invoke()
    }

    /**
     * Returns the text after the first "key={" up to the last "}" in content, e.g. key "memo" in
     * "memo={ok}" gives "ok".
     */
    private fun gatValue(content: String, key: String): String {
        val prefix = "$key={"
        return content.substring(content.indexOf(prefix) + prefix.length,
                content.lastIndexOf("}"))
    }

    init {
        if (!rawResult.isEmpty()) {
            resultStatus = rawResult["resultStatus"]
            result = rawResult["result"]
            memo = rawResult["memo"]
        }
    }
}
