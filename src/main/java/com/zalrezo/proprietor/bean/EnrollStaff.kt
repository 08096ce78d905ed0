/*
 * Carries an enrollment's id, phone and participant list as a Parcelable. The list is flattened as
 * a count followed by each participant's own parcel form, and it is read back in the same order.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class EnrollStaff(
    val id: String,
    val phone: String,
    val other: List<Participant>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EnrollStaff> {
        override fun createFromParcel(parcel: Parcel): EnrollStaff {
            // Reads id and then phone in the order they were written; a null string throws at !!.
            return EnrollStaff(parcel.readString()!!, parcel.readString()!!,
                parcel.readInt().let { count ->
                    // the participant count precedes the participants
                    ArrayList<Participant>(count).apply {
                        repeat(count) {
                            // Each participant's creator must consume exactly what its
                            // writeToParcel wrote, or the next participant is read from the wrong
                            // offset.
                            add(Participant.CREATOR.createFromParcel(parcel))
                        }
                    }
                })
        }

        override fun newArray(size: Int): Array<EnrollStaff?> {
            return arrayOfNulls(size)
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(phone)
        // An empty list writes only the count 0, so the reader builds an empty ArrayList.
        parcel.writeInt(other.size)
        other.forEach { it.writeToParcel(parcel,0) }
    }

    override fun describeContents(): Int {
        return 0
    }
}
