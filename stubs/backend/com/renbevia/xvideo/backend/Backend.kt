// A stand-in for the app's backend, written for this project: an in-memory server on MockWebServer,
// used by the tests and the start command. Every answer is computed from the request and the state.
package com.renbevia.xvideo.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Backend {
    private val lock = Any()
    private val server = MockWebServer()
    private val gson = Gson()

    // The public state the tests read and set, behind the same lock as the server's calls.
    private inner class Locked<T>(private var value: T) : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = synchronized(lock) { value }
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = synchronized(lock) { this.value = value }
    }

    lateinit var url: String
        private set

    var coin by Locked(100)
    var balance by Locked(BigDecimal("10.00"))
    var wxBound by Locked(true)
    var follows: Set<String> by Locked(setOf("u2"))
    var watchVideoTime by Locked(5)
    var watchSta by Locked(1)
    var taskSta by Locked(1)
    var withdrawSta by Locked(1)
    var apkCode by Locked(2)
    var versionName by Locked("xvideo-1.0.3.apk")
    var version by Locked("1.0.3")
    var displayMessage by Locked("修复已知问题;优化视频播放")
    var forces by Locked(0)
    var versionFails by Locked(false)
    var watchInfoCalls by Locked(0)
    // While down, every call gets a server error (HTTP 500).
    var down by Locked(false)

    private class User(val id: String, val nickname: String, val code: String, val follow: Int, val fans: Int)
    private class Msg(val id: String, val title: String, val content: String, val time: String)
    private class Video(val id: String, val url: String?, val userId: String, val content: String, val goodsId: String?, var praiseNum: Int) {
        var praise = 0
        var collect = 0
        var looks = 0
        val comments = ArrayList<Msg>()
    }

    private val users = listOf(
        User("u0", "小视", "X7U0", 0, 2), User("u1", "阿花", "K3U1", 12, 120),
        User("u2", "大熊", "M5U2", 8, 80), User("u3", "小鱼", "P9U3", 5, 50)
    ).associateBy { it.id }
    private val me = users.getValue("u0")
    private val goods = listOf(
        goods("g1", "蓝牙耳机", "59.00", "降噪长续航"), goods("g2", "保温杯", "29.90", "316不锈钢 500ml"),
        goods("g3", "运动手环", "99.00", "心率睡眠监测")
    ).associateBy { it["id"] }
    private val apps = setOf("app1", "app2")
    private val videos = (1..12).mapTo(ArrayList()) {
        Video("$it", null, "u${(it - 1) % 3 + 1}", "第${it}个视频", if (it % 4 == 1) "g${it / 4 + 1}" else null, 10 + it)
    }
    private val coinRecords = arrayListOf(Msg("1", "新人奖励", "+100", "2024-05-01 09:00:00"))
    private val balanceRecords = arrayListOf(Msg("1", "邀请奖励", "+10.00", "2024-05-01 09:00:00"))
    private val orders = arrayListOf(order("1001", "g1", "1"), order("1002", "g2", "2"), order("1003", "g3", "3"))
    private val messages = (15 downTo 1).map { Msg("$it", "系统消息$it", "这是第${it}条系统消息", "2024-05-%02d 10:00:00".format(it)) }
    private val watched = HashSet<String>()
    private val claimed = HashSet<String>()
    private var signDay = ""
    private var invitedBy: String? = null
    private val done = HashSet<String>()
    private var commentIds = 2

    init {
        videos[0].comments.add(Msg("1", "大熊", "好看", "2024-05-02 12:00:00"))
        videos[0].comments.add(Msg("2", "小鱼", "已关注", "2024-05-02 12:30:00"))
    }

    fun start(): Backend {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) {
                if (down) MockResponse().setResponseCode(500) else answer(request)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        url = "http://127.0.0.1:${server.port}/"
        return this
    }

    fun shutdown() = server.shutdown()

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
    private fun today() = now().substring(0, 10)
    private fun money(value: BigDecimal) = value.setScale(2, RoundingMode.DOWN).toPlainString()

    private fun json(value: Any?) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(value))
    private fun ok(data: Any? = null, message: String = "") = json(mapOf("code" to 0, "message" to message, "data" to data))
    private fun fail(message: String) = json(mapOf("code" to 1, "message" to message))
    private fun bytes(size: Int, seed: Int) = MockResponse().setBody(Buffer().write(ByteArray(size) { (it * 31 + seed).toByte() }))

    private fun answer(request: RecordedRequest): MockResponse {
        val path = (request.path ?: "").substringBefore('?').trimStart('/')
        if (request.method == "GET") {
            val name = path.substringAfterLast('/')
            return when {
                path == "api/version" -> versionAnswer()
                path == "media/$name" && name.endsWith(".mp4") && video(name.removeSuffix(".mp4")) != null ->
                    bytes(64 * 1024, name.hashCode())
                path == "files/$name" && (name == versionName || name.endsWith(".apk") && name.removeSuffix(".apk") in apps) ->
                    bytes(8 * 1024, name.hashCode())
                else -> MockResponse().setResponseCode(404)
            }
        }
        if (request.method != "POST" || !path.startsWith("api/")) return MockResponse().setResponseCode(404)
        val body = try {
            gson.fromJson(request.body.readUtf8(), JsonObject::class.java) ?: JsonObject()
        } catch (e: Exception) {
            return fail("参数错误")
        }
        fun p(key: String) = body.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim() ?: ""
        return call(path.removePrefix("api/"), ::p) ?: MockResponse().setResponseCode(404)
    }

    private fun call(path: String, p: (String) -> String): MockResponse? = when (path) {
        "video/list" -> page(p)?.let { ok(videos.drop((it - 1) * 5).take(5).map { v -> videoJson(v, false) }) } ?: fail("页码有误")
        "video/details" -> withVideo(p) { ok(videoJson(it, true)) }
        "video/look" -> withVideo(p) { it.looks++; ok() }
        "video/watch_info" -> gate(watchSta).also { watchSta = 1; watchInfoCalls++ }
        "video/watch" -> withVideo(p) {
            if (!watched.add(it.id)) fail("该视频奖励已领取")
            else {
                if (watched.size >= 2) done.add("watchVideo")
                credit(10, "观看视频奖励")
                ok(mapOf("coin" to "10"), "获得10金币")
            }
        }
        "video/praise" -> withVideo(p) { if (it.praise == 1) fail("已经点过赞了") else { it.praise = 1; it.praiseNum++; ok() } }
        "video/cancel_praise" -> withVideo(p) { if (it.praise == 0) fail("还没有点赞") else { it.praise = 0; it.praiseNum--; ok() } }
        "video/collect" -> withVideo(p) { if (it.collect == 1) fail("已经收藏过了") else { it.collect = 1; ok() } }
        "video/cancel_collect" -> withVideo(p) { if (it.collect == 0) fail("还没有收藏") else { it.collect = 0; ok() } }
        "video/comment_list" -> withVideo(p) { ok(it.comments.map(::msgJson)) }
        "video/comment" -> withVideo(p) {
            if (p("content").isEmpty()) fail("评论内容不能为空")
            else {
                it.comments.add(Msg("${++commentIds}", me.nickname, p("content"), now()))
                ok(message = "评论成功")
            }
        }
        "video/push" -> when {
            p("type") != "video" && p("type") != "ad" -> fail("发布类型有误")
            p("content").isEmpty() -> fail("请填写内容")
            p("url").isEmpty() -> fail("请上传视频")
            else -> {
                videos.add(Video("${videos.size + 1}", p("url"), "u0", p("content"), null, 0))
                ok(message = "发布成功")
            }
        }
        "user/follow" -> {
            val id = p("unionid")
            when {
                id == "u0" -> fail("不能关注自己")
                users[id] == null -> fail("用户不存在")
                else -> { follows = follows + id; ok(message = "关注成功") }
            }
        }
        "user/info" -> ok(userJson(me))
        "user/details" -> users[p("id")]?.let { ok(userJson(it)) } ?: fail("用户不存在")
        "user/bind_wx" -> if (p("code").isEmpty()) fail("微信授权失败") else { wxBound = true; ok(message = "绑定成功") }
        "user/balance_list" -> when (p("type")) {
            "1" -> ok(coinRecords.reversed().map(::msgJson))
            "0" -> ok(balanceRecords.reversed().map(::msgJson))
            else -> fail("类型有误")
        }
        "withdraw/info" -> gate(withdrawSta).also { withdrawSta = 1 }
        "withdraw/submit" -> {
            val amount = p("money").toBigDecimalOrNull()
            when {
                amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2 -> fail("金额有误")
                amount > balance -> fail("余额不足")
                !wxBound -> fail("请先绑定微信")
                else -> {
                    balance = balance.subtract(amount)
                    balanceRecords.add(Msg("${balanceRecords.size + 1}", "提现", "-" + money(amount), now()))
                    done.add("withdraw")
                    ok(message = "提现申请已提交")
                }
            }
        }
        "task/list" -> ok(mapOf("coin" to "$coin", "balance" to money(balance), "day_task" to dayTasks(), "new_task" to newTasks()))
        "task/sign_in" -> if (signDay == today()) fail("今日已签到") else {
            signDay = today()
            credit(10, "每日签到")
            ok(message = "签到成功 +10金币")
        }
        "task/invite_code" -> {
            val owner = users.values.firstOrNull { it.code.equals(p("invite_code"), true) }
            when {
                owner == null || owner.id == "u0" -> fail("邀请码无效")
                invitedBy != null -> fail("已填写过邀请码")
                else -> {
                    invitedBy = owner.id
                    credit(50, "填写邀请码")
                    ok(message = "填写成功 +50金币")
                }
            }
        }
        "task/download_app" -> {
            val app = p("app_id")
            if (app !in apps) fail("应用不存在") else {
                done.add("downloadApp")
                ok(mapOf("download_url" to "${url}files/$app.apk", "download_name" to "$app.apk"))
            }
        }
        "task/receive_info" -> gate(taskSta).also { taskSta = 1 }
        "task/receive" -> receive(p("type"))
        "goods/details" -> goods[p("id")]?.let { ok(it) } ?: fail("商品不存在")
        "order/place" -> if (p("goods_id") !in goods) fail("商品不存在") else {
            orders.add(order("${1001 + orders.size}", p("goods_id"), "0"))
            ok(message = "下单成功")
        }
        "order/list" -> when (val status = p("status")) {
            "all" -> ok(orders.reversed())
            "0", "1", "2", "3", "4" -> ok(orders.reversed().filter { it["status"] == status })
            else -> fail("订单状态有误")
        }
        "message/list" -> page(p)?.let { messages.drop((it - 1) * 10).take(10).map(::msgJson) }
            ?.let { ok(it, if (it.isEmpty()) "没有更多了" else "") } ?: fail("页码有误")
        else -> null
    }

    private fun page(p: (String) -> String) = p("page").ifEmpty { "1" }.toIntOrNull()?.takeIf { it >= 1 }

    private fun video(id: String) = videos.firstOrNull { it.id == id }

    private fun withVideo(p: (String) -> String, action: (Video) -> MockResponse) =
        video(p("video_id"))?.let(action) ?: fail("视频不存在")

    private fun gate(sta: Int) = ok(mapOf("sta" to sta))

    private fun credit(amount: Int, title: String) {
        coin += amount
        coinRecords.add(Msg("${coinRecords.size + 1}", title, "+$amount", now()))
    }

    private fun userJson(user: User) = mapOf(
        "id" to user.id, "nickname" to user.nickname, "headimg" to "",
        "coin" to if (user === me) "$coin" else "0", "balance" to if (user === me) money(balance) else "0.00",
        "follow_num" to if (user === me) follows.size else user.follow,
        "fans_num" to user.fans + if (user.id in follows) 1 else 0,
        "is_bindin_wx" to if (user === me && wxBound) 1 else 0
    )

    private fun goods(id: String, name: String, price: String, describe: String) =
        mapOf("id" to id, "name" to name, "price" to price, "describe" to describe)

    private fun order(id: String, goodsId: String, status: String) = goods.getValue(goodsId)
        .let { mapOf("id" to id, "goods_name" to it["name"], "price" to it["price"], "status" to status) }

    private fun msgJson(m: Msg) = mapOf("id" to m.id, "title" to m.title, "content" to m.content, "create_time" to m.time)

    private fun videoJson(v: Video, details: Boolean) = mapOf(
        "id" to v.id, "url" to (v.url ?: "${url}media/${v.id}.mp4"), "cover_img" to "", "content" to v.content,
        "user" to userJson(users.getValue(v.userId)), "goods" to v.goodsId?.let { goods[it] },
        "follow" to if (v.userId in follows) 1 else 0, "praise" to v.praise, "praise_num" to v.praiseNum,
        "collect" to v.collect, "comment_num" to v.comments.size
    ) + if (!details) mapOf() else mapOf(
        "is_show_redpack" to 1, "is_watch_video" to if (v.id in watched) 1 else 0, "watch_video_time" to watchVideoTime
    )

    private fun task(type: String, title: String, describe: String, coin: String, status: Int, extra: String? = null, download: String? = null) =
        mapOf("title" to title, "describe" to describe, "type" to type, "coin" to coin, "extra" to extra, "download_url" to download, "status" to status)

    private fun status(type: String) = if (type in claimed) 2 else if (type in done) 1 else 0

    private fun dayTasks() = listOf(
        task("signIn", "每日签到", "每天签到领10金币", "10", if (signDay == today()) 2 else 0),
        task("watchVideo", "观看视频", "观看2个视频的奖励", "30", status("watchVideo")),
        task("playVideo", "看激励视频", "看完视频领20金币", "20", 1, "play_video_u0"),
        task("withdraw", "提现一次", "成功提交一次提现", "5", status("withdraw"))
    )

    private fun newTasks() = listOf(
        task("inviteCode", "填写邀请码", "填写好友的邀请码领50金币", "50", if (invitedBy != null) 2 else 0),
        task("downloadApp", "下载试玩", "下载并试玩应用", "30", status("downloadApp"), download = "app1"),
        task("invite", "邀请好友", "我在看视频赚金币，填写我的邀请码${me.code}一起赚", "100", 0,
            download = "${url}invite?code=${me.code}")
    )

    // playVideo stays at status 1, so it can be claimed any number of times.
    private fun receive(type: String): MockResponse {
        val task = (dayTasks() + newTasks()).firstOrNull { it["type"] == type } ?: return fail("任务不存在")
        return when (task["status"]) {
            0 -> fail("任务未完成")
            2 -> fail("已领取")
            else -> {
                claimed.add(type)
                val amount = (task["coin"] as String).toInt()
                credit(amount, task["title"] as String)
                ok(mapOf("coin" to "$amount"), "领取成功 +${amount}金币")
            }
        }
    }

    private fun versionAnswer() = if (versionFails) json(mapOf("code" to "1", "message" to "获取版本信息失败")) else json(mapOf(
        "code" to "0", "message" to "", "data" to mapOf(
            "apkCode" to apkCode, "versionName" to versionName, "version" to version,
            "displayMessage" to displayMessage, "versionUrl" to "${url}files/$versionName", "forces" to forces
        )
    ))
}
