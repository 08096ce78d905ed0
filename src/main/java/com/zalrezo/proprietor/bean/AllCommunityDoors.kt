/*
 * Wraps a list of door controllers as one response body.
 */
package com.zalrezo.proprietor.bean

data class AllCommunityDoors(val data: List<DoorController>)
