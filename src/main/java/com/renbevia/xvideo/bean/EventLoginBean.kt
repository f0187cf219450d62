/*
 * EventBus message that carries an event type and an openid string.
 */
package com.renbevia.xvideo.bean

data class EventLoginBean(val eventType: Int, val openid: String)
