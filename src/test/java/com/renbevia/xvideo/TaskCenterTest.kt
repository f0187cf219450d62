/*
 * Tests the task centre inside MainActivity against the in-memory backend. Each test taps a task
 * row's action button, then checks the toasts, the coin and balance figures, and the screen or
 * dialog that opens. open() must run first: it launches the activity, finds the fragment, switches
 * tabs and waits for the task list to fill. row() and action() then find rows by their title text.
 * Some tests read or set backend fields directly, either to confirm what a claim changed on the
 * server or to force a gating answer.
 */
package com.renbevia.xvideo

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renbevia.xvideo.activity.BalanceDetailsActivity
import com.renbevia.xvideo.activity.InvitationCodeActivity
import com.renbevia.xvideo.activity.MainActivity
import com.renbevia.xvideo.activity.WithdrawalActivity
import com.renbevia.xvideo.adapter.MessageAdapter
import com.renbevia.xvideo.dialog.LingQDialog
import com.renbevia.xvideo.dialog.MessageDialog
import com.renbevia.xvideo.fragment.HomeFragment
import com.renbevia.xvideo.fragment.TaskCenterFragment
import com.renbevia.xvideo.version.ApkDownloadDialog
import kotlinx.android.synthetic.main.activity_balance_details.rvList
import kotlinx.android.synthetic.main.activity_invitation_code.tvContent
import kotlinx.android.synthetic.main.activity_invitation_code.tvUrl
import kotlinx.android.synthetic.main.activity_main.mTabLayout
import kotlinx.android.synthetic.main.activity_withdrawal.etPrice
import kotlinx.android.synthetic.main.activity_withdrawal.tvPrice
import kotlinx.android.synthetic.main.activity_withdrawal.tvWithdrawal
import kotlinx.android.synthetic.main.fragment_taskcenter.*
import kotlinx.android.synthetic.main.item_task.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/**
 * The task centre as the launcher hosts it, on its second tab.
 */
class TaskCenterTest : AppTest() {
    private lateinit var main: MainActivity
    private lateinit var tasks: TaskCenterFragment

    private fun open() {
        main = launch(MainActivity::class.java)
        // first() throws if the fragment is not attached yet, so the test fails here rather than
        // later on a null view.
        tasks = main.supportFragmentManager.fragments.filterIsInstance<TaskCenterFragment>().first()
        (main.mTabLayout.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Seven rows means four daily tasks plus three new-user tasks from task/list. Waiting for
        // that count also ensures the fragment is no longer hidden after the tab click.
        waitFor { !tasks.isHidden && tasks.llTask.childCount == 7 }
    }

    /**
     * first() throws NoSuchElementException when no row has this title, so a renamed task fails
     * the test at the lookup.
     */
    private fun row(title: String) =
        (0 until tasks.llTask.childCount).map { tasks.llTask.getChildAt(it) }.first { it.tvTaskTitle.text == title }

    private fun action(title: String) = row(title).tvAction

    private inline fun <reified T : Dialog> dialog(): T {
        // The shown-dialog list also keeps dismissed dialogs (the download test gets a closed
        // ApkDownloadDialog back). last() picks the one shown most recently.
        waitFor { ShadowDialog.getShownDialogs().any { it is T } }
        return ShadowDialog.getShownDialogs().filterIsInstance<T>().last()
    }

    @Test
    fun listShowsCoinsAndBalanceAndCoinRecords() {
        open()
        // The backend starts with 100 coins and a balance of 10.00, which it formats to two
        // decimals.
        assertEquals("100", tasks.tvCoin.text.toString())
        assertEquals("10.00", tasks.tvBalance.text.toString())
        tasks.tvCoin.performClick()
        val details = next<BalanceDetailsActivity>(main)
        assertEquals("金币明细", details.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The backend is seeded with a single coin record, the new-user reward.
        waitFor { details.rvList.adapter!!.itemCount == 1 }
        assertEquals("新人奖励", (details.rvList.adapter as MessageAdapter).getItem(0).title)
    }

    @Test
    fun signIn() {
        open()
        action("每日签到").performClick()
        waitFor { toast() == "签到成功 +10金币" }
        // Sign-in credits 10 coins (100 + 10 = 110) and moves the row to status 2, which shows as
        // "已完成".
        waitFor { action("每日签到").text == "已完成" && tasks.tvCoin.text == "110" }
    }

    @Test
    fun inviteCodeWrongThenRight() {
        open()
        // AAAA matches no user's code. K3U1 belongs to another user, and the user's own X7U0 would
        // also be refused.
        row("填写邀请码").etCode.setText("AAAA")
        action("填写邀请码").performClick()
        waitFor { toast() == "邀请码无效" }
        row("填写邀请码").etCode.setText("K3U1")
        action("填写邀请码").performClick()
        waitFor { toast() == "填写成功 +50金币" }
        waitFor { action("填写邀请码").text == "已完成" && row("填写邀请码").etCode.visibility == View.GONE }
        assertEquals(150, backend.coin)
    }

    @Test
    fun downloadTaskThenClaimWithSta0GoesThroughAdFirst() {
        open()
        // Tapping marks downloadApp as done on the backend, but the list only shows "领取" after the
        // refresh below.
        action("下载试玩").performClick()
        waitFor { toast() == "下载成功" }
        assertFalse(dialog<ApkDownloadDialog>().isShowing)
        tasks.refreshView.startRefresh()
        waitFor { action("下载试玩").text == "领取" }
        // With taskSta at 0, the next receive_info answers sta 0 and the backend resets it to 1,
        // so only this claim is gated.
        backend.taskSta = 0
        action("下载试玩").performClick()
        val ask = dialog<MessageDialog>()
        assertEquals(100, backend.coin)
        ask.findViewById<View>(R.id.tvRight).performClick()
        // Lets the main looper and background work run for a while. The unchanged coin count below
        // shows the claim is not sent when the prompt is confirmed, but only after the step that
        // follows it.
        idle(250)
        Thread.sleep(300)
        assertEquals(100, backend.coin)
        waitFor { toast() == "领取成功 +30金币" }
        // 100 + 30 for the download task = 130.
        assertEquals(130, backend.coin)
    }

    @Test
    fun withdrawTaskThenClaimWithSta1() {
        open()
        action("提现一次").performClick()
        val withdrawal = next<WithdrawalActivity>(main)
        // The balance of 10.00 is passed on to the withdrawal screen.
        assertEquals("￥10.00", withdrawal.tvPrice.text.toString())
        withdrawal.etPrice.setText("1")
        withdrawal.tvWithdrawal.performClick()
        waitFor { withdrawal.isFinishing }
        // Withdrawing marks the task done on the backend; the refresh pulls the new status into
        // the row.
        tasks.refreshView.startRefresh()
        waitFor { action("提现一次").text == "领取" }
        action("提现一次").performClick()
        waitFor { toast() == "领取成功 +5金币" }
        waitFor { action("提现一次").text == "已完成" }
        // taskSta is left at its default of 1, so no prompt comes before the claim.
        assertFalse(ShadowDialog.getShownDialogs().any { it is MessageDialog })
        // 100 + 5 for the withdrawal task = 105.
        assertEquals(105, backend.coin)
    }

    @Test
    fun rewardVideoClaimsPlayVideo() {
        open()
        action("看激励视频").performClick()
        // The playVideo task always reports status 1, so its claim goes straight to this reward
        // dialog.
        val dlg = dialog<LingQDialog>()
        assertEquals("恭喜获得“20金币“", dlg.findViewById<TextView>(R.id.tvText).text.toString())
        dlg.findViewById<View>(R.id.tvStart).performClick()
        waitFor { toast() == "领取成功 +20金币" }
        // 100 + 20 = 120.
        assertEquals(120, backend.coin)
    }

    @Test
    fun inviteRowOpensInvitation() {
        open()
        action("邀请好友").performClick()
        val invite = next<InvitationCodeActivity>(main)
        // The text and link come from the invite task's description and download field, both built
        // from the user's code X7U0.
        assertEquals("我在看视频赚金币，填写我的邀请码X7U0一起赚", invite.tvContent.text.toString())
        assertEquals("${backend.url}invite?code=X7U0", invite.tvUrl.text.toString())
    }

    @Test
    fun watchRowBringsHomeTab() {
        open()
        action("观看视频").performClick()
        // Gives the tab switch time to run before the current tab and the home fragment are
        // checked.
        idle(100)
        assertEquals(0, main.mTabLayout.currentTab)
        assertFalse(main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().isHidden)
    }
}
