/*
 * Lists the kinds of submission that SubmitSuccessActivity tells apart.
 */
package com.zalrezo.proprietor.view

enum class SubmitType {
    PRAISE, COMPLAINT, ASK, ADVICE, REPAIR
}
