/*
 * Three string fields, kept as NotifyMessage's params value.
 */
package com.zalrezo.proprietor.bean

data class Params(val ALIMpsChannel: String,
                  val ALIMpsTaskId: String,
                  val ALIMpsPushType: String)
