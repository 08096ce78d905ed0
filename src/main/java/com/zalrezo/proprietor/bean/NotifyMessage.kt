/*
 * Immutable notification message holding flags, text, a target url and a nested Params value.
 */
package com.zalrezo.proprietor.bean

data class NotifyMessage(val silent: Boolean,
                         val action: Int,
                         val id: String,
                         val title: String,
                         val content: String,
                         val params: Params,
                         val url: String)
