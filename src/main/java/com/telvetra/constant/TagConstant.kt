/*
 * String tags plus keys named after the fragments whose values they carry.
 */
package com.telvetra.constant

object TagConstant {
    const val USERS: String = "users"

    const val SYS: String = "sys"

    const val SPEAKER_FRAGMENT_BRANCH_ID = "branch_id"

    const val SCHEDULE_DETAIL_FRAGMENT_SCHEDULE_INFO_RESPONSE =
        "schedule_detail_fragment_schedule_info_response"
}
