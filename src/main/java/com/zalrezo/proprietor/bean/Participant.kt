/*
 * Holds an applicant's name, phone, sex code and card id, and implements Parcelable so it can be
 * written into a Parcel and rebuilt from it.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class Participant(var applicantName: String, var phone: String, var sex: Int, var cardId: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Participant> = object : Parcelable.Creator<Participant> {
            override fun createFromParcel(parcel: Parcel): Participant {
                // Reads fields in the same order writeToParcel writes them. Each `!!` throws if a
                // stored string comes back null.
                return Participant(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Participant?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (name, phone, sex, card id) must stay in step with createFromParcel, or
     * fields are read into the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicantName)
        parcel.writeString(phone)
        parcel.writeInt(sex)
        parcel.writeString(cardId)
    }
}
