/*
 * Static string helpers with no shared state: a phone and an email check by whole-input regex
 * match, splitting a "date time" string into its date or hour-minute part, parsing a date to epoch
 * milliseconds, splitting dash-separated numbers, and joining a list with commas.
 */
package com.telvetra.util

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.regex.Pattern

class StringUtil {

    companion object {
        private const val HOUR_MINUTE_PATTERN = "HH:mm"
        /**
         * Whole-input match: a mainland mobile number, '1', a digit from 3 to 9, then nine digits.
         */
        private const val NUMBER_REGEX = "1[3-9]\\d{9}"

        /**
         * Null gives false. matches() needs the whole input to fit, so 11 valid digits pass but
         * the same digits with one extra character fail. The pattern is compiled again on every
         * call.
         */
        fun isPhoneNumber(number: CharSequence?): Boolean {
            if (number == null) return false
            val p = Pattern.compile(NUMBER_REGEX)
            val m = p.matcher(number)
            return m.matches()
        }

        /**
         * 将日期转换成时分格式
         * 时间格式
         * 2018-6-1 10:21:09
         */
        fun dateTransformAsHourAndMinute(time: String?): String {
            if (time == null)
                return ""
            val dateList = time.split(" ")
            // Input with no space, such as "2018-6-1", is returned unchanged, and so is a time
            // part with no colon.
            if (dateList.size == 1) return dateList[0]
            val timeOfDay = dateList[1]
            val timeOfDayList = timeOfDay.split(":")
            if (timeOfDayList.size == 1)
                return timeOfDayList[0]
            // Traced on "2018-6-1 10:21:09": the space split gives timeOfDay "10:21:09". parse
            // reads "10:21" from the start and ignores the rest, and format writes "10:21". Text
            // that won't parse as hours and minutes gives "".
            return try {
                val sdf = SimpleDateFormat(HOUR_MINUTE_PATTERN)
                sdf.format(sdf.parse(timeOfDay))
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Returns the text before the first space, so "2018-6-1 10:21:09" gives "2018-6-1". Null
         * or empty input gives "".
         */
        fun dateTransformAsYearMouthDay(date: String?): String {
            if (TextUtils.isEmpty(date)) return ""
            val dateList = date!!.split(" ")
            return dateList[0]
        }

        /**
         * @param pattern 示例: yyyy-MM-dd HH:mm
         */
        fun dateTransformToLong(date: String?, pattern: String = "yyyy-MM-dd HH:mm"): Long {
            // Null, empty and unparseable input all return 0, so a result of 0 cannot tell a
            // failure apart from the epoch.
            if (TextUtils.isEmpty(date)) return 0
            val sdf = SimpleDateFormat(pattern)
            return try {
                sdf.parse(date).time
            } catch (e: ParseException) {
                e.printStackTrace()
                0
            }
        }

        /**
         * "2018-6-1" gives [2018, 6, 1]. Parts after the third are ignored. A non-numeric or empty
         * part, including an empty input, throws NumberFormatException.
         */
        fun splitWithDivider(date: String): List<Int> {
            val result = ArrayList<Int>(3)
            val datas = date.split("-")
            val length = datas.size
            if (length > 0) {
                result.add(datas[0].toInt())
            }
            if (length > 1) {
                result.add(datas[1].toInt())
            }
            if (length > 2) {
                result.add(datas[2].toInt())
            }
            return result
        }

        fun isEmail(str: String): Boolean {
            val check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|" +
                    "(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})$"
            val regex = Pattern.compile(check)
            val matcher = regex.matcher(str)
            return matcher.matches()
        }

        fun list2String(list: List<*>?): String {
            return list2StringBuffer(list).toString()
        }

        /**
         * Puts commas only between elements, so [1, 2, 3] gives "1,2,3". A null or empty list
         * gives an empty buffer, and a null element is appended as "null".
         */
        fun list2StringBuffer(list: List<*>?): StringBuffer {
            val buffer = StringBuffer()
            if (list == null || list.isEmpty()) return buffer
            for (i in 0 until list.size-1) {
                buffer.append(list[i]).append(",")
            }
            return buffer.append(list[list.size-1])
        }
    }
}
