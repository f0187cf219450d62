/*
 * EventBus message with an integer event type, a string payload and an optional type string.
 */
package com.renbevia.xvideo.base

data class EventBean(val eventType: Int, val position: String, val type: String = "")
