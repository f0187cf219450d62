/*
 * Keeps one shared list of screens, which callers must add and remove themselves, so it holds only
 * what they report. finish() closes only the screen added last. finish(cls) compares exact
 * classes, so subclasses of cls stay open.
 */
package com.renbevia.xvideo.manager

import android.app.Activity

/**
 * The app's open screens, oldest first.
 */
class ActivityStackManager private constructor() {
    private val activities = ArrayList<Activity>()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun top(): Activity? = activities.lastOrNull()

    /**
     * Closes the top screen.
     */
    fun finish() {
        top()?.finish()
    }

    /**
     * Closes every open screen of that class.
     */
    fun finish(cls: Class<out Activity>) {
        // filter builds a new list before any finish call, so changes to activities during the
        // loop do not affect it.
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    companion object {
        private val instances = ActivityStackManager()

        fun getInstances() = instances
    }
}
