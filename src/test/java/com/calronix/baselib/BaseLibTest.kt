/*
 * Exercises the baselib client against a MockWebServer. The tests cover the token and headers it
 * adds to JSON, form and file bodies, progress reporting tied to a single created service, the
 * timeouts on its private OkHttpClient.Builder, the error texts of both error encoders, and the
 * two-decimal input filter. setUp stores the token "t0k" in the "baselib" preferences and starts
 * the server before each test; tearDown shuts the server down.
 */
package com.calronix.baselib

import android.content.Context
import android.os.Build
import android.text.SpannedString
import android.util.ArrayMap
import com.calronix.baselib.client.BaseBiz
import com.calronix.baselib.client.Client
import com.calronix.baselib.client.ClientErrorEncode
import com.calronix.baselib.client.ClientLoader
import com.calronix.baselib.client.Fault
import com.calronix.baselib.client.OnProgressResponseListener
import com.calronix.baselib.tools.ZeroEditInputFilter
import com.google.gson.JsonParseException
import com.renbevia.xvideo.manager.API
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class BaseLibTest {
    private val server = MockWebServer()
    /**
     * Minimal success body, queued once for each request that must get an answer.
     */
    private val ok = "{\"code\":0,\"message\":\"ok\"}"

    @Before
    fun setUp() {
        // commit writes synchronously, so the token is stored before any request body is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("baselib", Context.MODE_PRIVATE)
            .edit().putString("TOKEN", "t0k").commit()
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun bodiesCarryTheTokenFieldsAndHeaders() {
        // This test sends three requests. Each takes one queued response, and blockingFirst waits
        // for it.
        repeat(3) { server.enqueue(MockResponse().setBody(ok)) }
        val api = Client.INSTANCE.create(server.url("/").toString(), API::class.java)
        // The map from getBaseRequest already holds the token; the assertion below finds
        // "token":"t0k" beside the added page field.
        val params = BaseBiz.instances.getBaseRequest()
        params["page"] = 2
        api.getSignIn(Client.INSTANCE.responseBodyFnc(params)).blockingFirst()
        val json = server.takeRequest()
        // Headers the client adds to every request, checked on the first one.
        assertEquals("*/*", json.getHeader("Accept"))
        assertEquals(Build.MODEL, json.getHeader("phone-model"))
        val sent = json.body.readUtf8()
        assertTrue(sent, sent.contains("\"token\":\"t0k\"") && sent.contains("\"page\":2"))

        // A form body built from the caller's map must also carry the token.
        api.getSignIn(Client.INSTANCE.responseBodyFormData(ArrayMap<String, String>().apply { put("code", "X1") })).blockingFirst()
        val form = server.takeRequest().body.readUtf8()
        // The range check requires "t0k" to appear before "X1". It also fails if the token is
        // missing, since indexOf then gives -1.
        assertTrue(form, form.indexOf("t0k") in 0 until form.indexOf("X1"))

        // The temp file's text must appear in the multipart body, under the filename given.
        val clip = File.createTempFile("clip", ".mp4").apply { writeText("frames") }
        api.getSignIn(Client.INSTANCE.responseBodyFncFile(clip.path, "clip.mp4")).blockingFirst()
        val upload = server.takeRequest().body.readUtf8()
        assertTrue(upload, upload.contains("t0k") && upload.contains("filename=\"clip.mp4\"") && upload.contains("frames"))
    }

    @Test
    fun downloadReportsProgressOnlyToItsListener() {
        // Two 20000-byte bodies, one for each download below.
        repeat(2) { server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(20000)))) }
        var read = 0L
        var finished = false
        val listener = object : OnProgressResponseListener {
            override fun onResponseProgress(bytesRead: Long, total: Long, done: Boolean) {
                read = bytesRead
                if (done) finished = true
            }
        }
        val base = server.url("/").toString()
        val url = server.url("/app.apk").toString()
        // The listener is given only to this create call. bytes() reads the whole body, so the
        // last callback reports 20000 with done set.
        Client.INSTANCE.create(base, API::class.java, listener).download(url).execute().body()!!.bytes()
        assertEquals(20000L, read)
        assertTrue(finished)
        // After the reset, a service created without a listener must not reach the earlier one;
        // read staying 0 proves the listener is not shared between create calls.
        read = 0
        Client.INSTANCE.create(base, API::class.java).download(url).execute().body()!!.bytes()
        assertEquals(0L, read)
    }

    @Test
    fun requestsTimeOutAfterAMinute() {
        // Reads the private field named builder by reflection, so renaming that field breaks this
        // test.
        val builder = Client::class.java.getDeclaredField("builder").apply { isAccessible = true }.get(Client.INSTANCE)
        val client = (builder as OkHttpClient.Builder).build()
        // Connect, read and write timeouts are each 60000 ms.
        assertEquals(listOf(60000, 60000, 60000), listOf(client.connectTimeoutMillis(), client.readTimeoutMillis(), client.writeTimeoutMillis()))
    }

    @Test
    fun errorEncodeBranchOrder() {
        // The two encoders differ only for a 401 Fault. ClientErrorEncode gives fixed text plus
        // the code, while a plain ClientLoader returns the fault's own message.
        val client = ClientErrorEncode.instance
        val loader = object : ClientLoader() {}
        assertEquals("登录失效 401", client.errorEncode(Fault(401, "expired")))
        assertEquals("expired", loader.errorEncode(Fault(401, "expired")))
        // Function references let the same cases run against both encoders.
        for (encode in listOf(client::errorEncode, loader::errorEncode)) {
            assertEquals("网络中断，请检查您的网络状态", encode(SocketTimeoutException()))
            assertEquals("服务异常 501", encode(Fault(501, "x")))
            assertEquals("请检查您的网络状态", encode(UnknownHostException()))
            assertEquals("数据解析失败", encode(JsonParseException("x")))
            // An HttpException with 404 has its own text, 403 maps to an empty string, any other
            // exception yields its message, and null yields an empty string.
            assertEquals("无效链接 404", encode(HttpException(Response.error<Any>(404, ResponseBody.create(null, "")))))
            assertEquals("", encode(HttpException(Response.error<Any>(403, ResponseBody.create(null, "")))))
            assertEquals("boom", encode(IllegalStateException("boom")))
            assertEquals("", encode(null))
        }
    }

    @Test
    fun zeroEditInputFilterKeepsTwoDecimals() {
        // Allows at most 2 digits after the decimal point.
        val filter = ZeroEditInputFilter(2)
        // Simulates typing at the end of the existing text: the destination is text, with dstart
        // and dend both at its length. A null result accepts the input and "" rejects it.
        fun type(text: String, typed: String) = filter.filter(typed, 0, typed.length, SpannedString(text), text.length, text.length)
        // "12" plus "." is accepted and "1.2" plus "3" is accepted, while a third decimal ("1.23"
        // plus "4") and a second point ("1.2" plus ".") are rejected.
        assertNull(type("12", "."))
        assertNull(type("1.2", "3"))
        assertEquals("", type("1.23", "4"))
        assertEquals("", type("1.2", "."))
    }
}
