/*
 * Carries the single call accepted id string for a property transaction.
 */
package com.zalrezo.proprietor.bean

data class PropertyTransactionResult (
    val callAcceptedId:String
)
