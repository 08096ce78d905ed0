package com.zalrezo.proprietor.event

/**
 * The only payload is adToken, fixed at construction; it is null when the push SDK gave no token.
 */
class DeviceTokenEvent(
    val adToken: String?
)
