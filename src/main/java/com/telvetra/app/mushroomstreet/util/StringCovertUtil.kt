/*
 * Joins the uploadName of each UpLoadFile in a list into one comma-separated string. A null or
 * empty list gives an empty result.
 */
package com.telvetra.app.mushroomstreet.util

import com.telvetra.oss.UpLoadFile

class StringCovertUtil {


    companion object {

        /**
         * 集合转换成String
         */
        fun list2String(list: List<UpLoadFile>?): String{
            return list2StringBuffer(list).toString()
        }

        fun list2StringBuffer(list: List<UpLoadFile>?): StringBuffer{
            val stringBuffer = StringBuffer()
            if (list != null && !list.isEmpty()){
                // The loop stops at the second-to-last item, so no trailing comma is written. For
                // example, files a, b and c give "a,b,c". With one item the range 0..-1 is empty.
                for (i in 0 .. list.size - 2){
                    stringBuffer.append(list[i].uploadName)
                    stringBuffer.append(",")
                }

                stringBuffer.append(list[list.size -1].uploadName)
            }
            return stringBuffer
        }
    }
}
