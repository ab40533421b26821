package com.telvetra.data.net

import android.os.Parcel
import android.os.Parcelable

/**
 * One question of goods/buy_notes with its answer.
 */
class HelpResponse() : Parcelable {

    var id: String? = null
    var quest: String? = null
    var answer: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        quest = parcel.readString()
        answer = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(quest)
        parcel.writeString(answer)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HelpResponse> {
        override fun createFromParcel(parcel: Parcel): HelpResponse = HelpResponse(parcel)

        override fun newArray(size: Int): Array<HelpResponse?> = arrayOfNulls(size)
    }
}
