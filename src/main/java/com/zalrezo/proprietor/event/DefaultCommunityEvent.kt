/*
 * Declares a class with no members, so only its type carries meaning.
 */
package com.zalrezo.proprietor.event

class DefaultCommunityEvent
