/*
 * Text-only tab for the tab layout: the title is passed in, and both icons are resource id 0,
 * meaning none.
 */
package com.renbevia.xvideo.base

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = 0

    override fun getTabUnselectedIcon() = 0
}
