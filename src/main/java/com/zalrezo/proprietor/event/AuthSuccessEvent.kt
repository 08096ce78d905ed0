package com.zalrezo.proprietor.event

/**
 * 认证成功事件
 */
class AuthSuccessEvent
