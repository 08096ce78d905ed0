package com.zalrezo.proprietor.event

import com.zalrezo.proprietor.bean.Announcement

/**
 * Carries the announcements of the home page's notice strip.
 */
class AnnouncementEvent(
    val announcements: ArrayList<Announcement>
)
