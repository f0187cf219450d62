/*
 * Tests WithdrawalActivity against the backend, which starts with a balance of 10.00 and a bound
 * WeChat account. open() starts the screen with a price extra, types the amount and taps withdraw.
 * confirm() waits for a showing dialog of the given type and taps one of its buttons, which is how
 * tests get past the reward-ad prompt (withdrawSta 0) and the WeChat bind prompt. Results are
 * checked on backend.balance.
 */
package com.renbevia.xvideo

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.renbevia.xvideo.activity.WithdrawalActivity
import com.renbevia.xvideo.dialog.GordAdDialog
import com.renbevia.xvideo.dialog.MessageDialog
import com.renbevia.xvideo.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

class WithdrawalTest : AppTest() {
    private fun open(amount: String): WithdrawalActivity {
        val w = launch(WithdrawalActivity::class.java, Bundle().apply { putString("price", "10.00") })
        w.etPrice.setText(amount)
        w.tvWithdrawal.performClick()
        return w
    }

    private inline fun <reified T : Dialog> confirm(id: Int) {
        // isShowing is required because the shown-dialog list also keeps dialogs that were already
        // dismissed.
        waitFor { ShadowDialog.getShownDialogs().any { it is T && it.isShowing } }
        ShadowDialog.getShownDialogs().last { it is T && it.isShowing }.findViewById<View>(id).performClick()
    }

    @Test
    fun emptyAmountToasts() {
        val w = open("")
        assertEquals("￥10.00", w.tvPrice.text.toString())
        // The backend never sends this text, so an empty amount is refused on the screen before
        // any submit.
        assertEquals("请输入金额", toast())
        assertFalse(w.isFinishing)
    }

    @Test
    fun boundWeChatSubmits() {
        val w = open("3.5")
        waitFor { w.isFinishing }
        assertEquals("提现申请已提交", toast())
        // 10.00 − 3.5 = 6.50. BigDecimal equality compares scale too, so the expected value must
        // be written "6.50", not "6.5".
        assertEquals(BigDecimal("6.50"), backend.balance)
    }

    @Test
    fun sta0WatchesRewardAdFirst() {
        // The next withdraw/info answers sta 0, and the backend resets it to 1 after that one
        // call. The prompt and then the ad dialog must both be confirmed before the submit goes
        // out.
        backend.withdrawSta = 0
        val w = open("2")
        confirm<MessageDialog>(R.id.tvRight)
        confirm<GordAdDialog>(R.id.tvStart)
        waitFor { w.isFinishing }
        assertEquals(BigDecimal("8.00"), backend.balance)
    }

    /** WeChat is absent: its auth reply is sent to the app's entry the way the SDK's own channel sends it. */
    @Test
    fun unboundWeChatBindsThroughAuthReply() {
        // With WeChat unbound, a submit would be refused, so a prompt to bind appears first.
        backend.wxBound = false
        val w = open("1")
        confirm<MessageDialog>(R.id.tvRight)
        val app = RuntimeEnvironment.getApplication()
        val extras = Bundle()
        SendAuth.Resp().apply { code = "auth-code" }.toBundle(extras)
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        // Clears earlier starts, so the next started activity is the one MMessageActV2.send
        // launches.
        shadowOf(app).clearNextStartedActivities()
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=${APP.WX_APP_ID}"
            bundle = extras
        })
        // Launching the entry activity with that intent delivers the auth code. Only the backend's
        // bind_wx call sets wxBound, so the assertion below shows the code reached it before the
        // 1.00 withdrawal (10.00 − 1 = 9.00).
        val entry = launch<WXEntryActivity>(shadowOf(app).nextStartedActivity)
        assertTrue(entry.isFinishing)
        waitFor { w.isFinishing }
        assertTrue(backend.wxBound)
        assertEquals(BigDecimal("9.00"), backend.balance)
    }

    @Test
    fun amountAboveBalanceIsRefused() {
        val w = open("20")
        // 20 is more than the balance of 10.00, so the backend refuses it and leaves the balance
        // unchanged.
        waitFor { toast() == "余额不足" }
        assertFalse(w.isFinishing)
        assertEquals(BigDecimal("10.00"), backend.balance)
    }
}
