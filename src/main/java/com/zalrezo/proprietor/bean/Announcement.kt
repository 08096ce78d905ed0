/*
 * Models one announcement and makes it Parcelable so it can pass between Android components.
 * writeToParcel writes the eight strings in constructor order, and Creator reads them back
 * positionally in that same order, so both sides must change together.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class Announcement(val autoid: String,
                             val orgname: String,
                             val branchname: String,
                             val description: String,
                             val title: String,
                             val personname: String,
                             val organname: String,
                             val createtime: String): Parcelable {
    /**
     * Joins the branch, organ and org names with single spaces; an empty part leaves a doubled
     * space.
     */
    val sendFrom: String
        get() = "${this.branchname} ${this.organname} ${this.orgname}"
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(autoid)
            writeString(orgname)
            writeString(branchname)
            writeString(description)
            writeString(title)
            writeString(personname)
            writeString(organname)
            writeString(createtime)
        }
    }

    class Creator : Parcelable.Creator<Announcement> {
        override fun createFromParcel(parcel: Parcel): Announcement {
            // Each readString is taken as non-null with !!, which holds because every field
            // written is a non-null String.
            return Announcement(parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Announcement?> {
            return arrayOfNulls(size)
        }
    }
}
