/*
 * Task-centre reply: coin and balance totals plus two optional task lists. Each Task holds its
 * title, reward, status and extra fields, and its status starts at 0.
 */
package com.renbevia.xvideo.bean

/**
 * The task centre: the user's coins and balance, the daily tasks and the newcomer tasks.
 */
class TaskBean {
    var coin = ""
    var balance: String? = null
    var day_task: List<Task>? = null
    var new_task: List<Task>? = null

    /**
     * status: 0 to do, 1 done and waiting for its claim, 2 claimed.
     */
    class Task {
        var title = ""
        var describe: String? = null
        var type: String? = null
        var coin: String? = null
        var extra: String? = null
        var download_url: String? = null
        var status = 0
    }
}
