/*
 * Holds one community activity and flattens it into an Android Parcel so it can be passed between
 * components. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order. The image list goes out as a count followed by each ImagePath's own parcel form.
 * Read-only properties turn the status code, the time strings and the image list into display
 * text.
 */
package com.zalrezo.proprietor.bean

import android.os.Parcel
import android.os.Parcelable

data class CommunityEvent(
    val id: String,
    val title: String,
    val area: List<String>,
    val releaseUser: String,       // 发布用户
    val applyCount: Int,
    val activeStatus: Int,         // 活动状态
    val applyStatus: Int,          // 报名状态
    val profile: String,
    val activityDescription: String,
    val activityAddress: String,
    val actStartTime: String,
    val actEndTime: String,
    val applyStartTime: String,
    val applyEndTime: String,
    val applyLimit: Int,
    val imgPath: List<ImagePath>,
    val createTime: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeStringList(area)
        parcel.writeString(releaseUser)
        parcel.writeInt(applyCount)
        parcel.writeInt(activeStatus)
        parcel.writeInt(applyStatus)
        parcel.writeString(profile)
        parcel.writeString(activityDescription)
        parcel.writeString(activityAddress)
        parcel.writeString(actStartTime)
        parcel.writeString(actEndTime)
        parcel.writeString(applyStartTime)
        parcel.writeString(applyEndTime)
        parcel.writeInt(applyLimit)
        // The count is written first so the reader knows how many ImagePath entries follow; an
        // empty list writes 0 and reads back as an empty list.
        parcel.writeInt(imgPath.size)
        imgPath.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(createTime)
    }

    val activeStatusText: String
        get() = when (activeStatus) {
            // Codes 1 and 3 both show as in progress, 2 as ended, and any other value as unknown.
            1, 3 -> "进行中"
            2 -> "已结束"
            else -> "未知"
        }

    /**
     * Keeps only the text before the first space of each time and joins the two with 至; a time
     * with no space is used whole.
     */
    val eventTimeText: String
        get() = actStartTime.split(" ")[0]+ "至" +actEndTime.split(" ")[0]

    /**
     * Uses the first image's value, or an empty string when there are no images.
     */
    val coverUrl: String
        get() = if (imgPath.isNotEmpty()) imgPath[0].value else ""

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommunityEvent> {
        /**
         * Each !! throws if a string was written as null, so every String field must be non-null
         * when written.
         */
        override fun createFromParcel(parcel: Parcel): CommunityEvent {
            return CommunityEvent(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                ArrayList<ImagePath>().apply {
                    // Reads the count written before the images in writeToParcel.
                    val count = parcel.readInt()
                    repeat(count) {
                        add(ImagePath.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CommunityEvent?> {
            return arrayOfNulls(size)
        }
    }
}
