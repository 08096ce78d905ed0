/*
 * Stores a contact's phone and name and makes them Parcelable by writing and reading both strings
 * in one fixed order.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class Contact(
    val phone: String,
    val name: String
    ) :Parcelable{

    companion object CREATOR : Parcelable.Creator<Contact> {
        override fun createFromParcel(parcel: Parcel): Contact {
            // Reads phone and then name, the order writeToParcel uses; if either string is null,
            // !! throws a NullPointerException.
            return Contact(parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Contact?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any change to this order must also be made in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
