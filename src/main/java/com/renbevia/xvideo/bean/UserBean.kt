/*
 * A user's profile. The WeChat flag is private and can only be read through is_bindin_wx(), so
 * code outside this class cannot change it.
 */
package com.renbevia.xvideo.bean

class UserBean {
    var id = ""
    var nickname = ""
    var headimg = ""
    var coin = ""
    var balance = ""
    var follow_num = 0
    var fans_num = 0
    private var is_bindin_wx = 0

    /**
     * 1 when a WeChat account is bound, else 0.
     */
    fun is_bindin_wx() = is_bindin_wx
}
