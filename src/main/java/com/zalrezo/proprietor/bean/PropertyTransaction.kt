/*
 * Immutable record of a property service request: address, repair type, state text, type code,
 * content, creation date and image list.
 */
package com.zalrezo.proprietor.bean

data class PropertyTransaction(val address: String,
                               val repairTypeName: String,
                               val repairType: Int,
                               val state: String,
                               val type: Int,
                               val callAcceptedId: String,
                               val content: String,
                               val createDate: String,
                               val imageList: List<String>) {
    /**
     * ALL is a nullable val set to null rather than a const, since const cannot be null. The other
     * codes are fixed integers.
     */
    companion object {
        val ALL: Int? = null
        const val WAITING = 5
        const val HANDLING = 3
        const val COMPLETE = 4
        const val CANCEL = 9
    }
}
