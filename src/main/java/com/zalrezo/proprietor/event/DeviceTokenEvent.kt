package com.zalrezo.proprietor.event

/**
 * The only payload is adToken, a non-null string fixed at construction.
 */
class DeviceTokenEvent(
    val adToken: String
)
