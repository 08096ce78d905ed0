/*
 * Carries one housekeeper's contact details so they can be passed through an Android Parcel.
 * writeToParcel writes the five strings and then the sex int. Creator.createFromParcel reads them
 * back in that same order, so the two methods must change together.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class Housekeeper(
        val userId:String,
        val realName:String,
        val jobName:String,
        val phoneNumber:String,
        val headImageUrl:String,
        val sex:Int):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeString(userId)
            it.writeString(realName)
            it.writeString(jobName)
            it.writeString(phoneNumber)
            it.writeString(headImageUrl)
            it.writeInt(sex)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Housekeeper> = Creator()
    }

    class Creator:Parcelable.Creator<Housekeeper>{

        override fun createFromParcel(parcel: Parcel): Housekeeper {

            return parcel.let {
                // Arguments follow the write order, and !! throws if a string read back is null.
                Housekeeper(it.readString()!!,it.readString()!!,it.readString()!!,it.readString()!!,
                        it.readString()!!,it.readInt())
            }
        }

        override fun newArray(size: Int): Array<Housekeeper?> {
            return arrayOfNulls(size)
        }

    }

}
