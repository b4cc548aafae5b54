/*
 * Tests PetActivity's PetListFragment against the StubServer: fetching the app key, loading pages
 * with duplicates dropped, the page × 10 ≤ total rule that enables load-more, switching to dogs
 * only after confirmation, and opening a detail screen that queries by name. It also defines the
 * top-level until helper, which FeaturePagesTest shares within this package. The activity is built
 * lazily, and fragment, adapter and refresh are getters, so each access reads the current views.
 */
package com.feature.pages

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.PetListAdapter
import app.ui.adapter.PetListFragment
import app.util.common.SpUtils
import com.feature.pages.pet.PetActivity
import com.ny.key.KeyInfro
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.screens.pet.detail.PetDetailActivity
import com.zaldanor.translate.dyfyq.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.StubServer

/** Runs main-looper tasks one at a time (network replies arrive from other threads) until [done]. */
fun until(done: () -> Boolean) {
    // Runs main-looper tasks one at a time so done is checked after each. When the looper is idle
    // it sleeps 5 ms so replies from network threads can post. It fails with "timed out" after 10
    // s.
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PetListTest {
    @Before
    fun setUp() { StubServer.start() }

    @After
    fun tearDown() { stopKoin() }

    /**
     * Built on first access, so a bare activity line in a test creates it after setUp has started
     * the server.
     */
    private val activity by lazy { Robolectric.buildActivity(PetActivity::class.java).setup().get() }
    /**
     * single() fails if there is no PetListFragment or more than one.
     */
    private val fragment get() = activity.supportFragmentManager.fragments.filterIsInstance<PetListFragment>().single()
    private val adapter get() = fragment.requireView().findViewById<RecyclerView>(R.id.rv_pet_list).adapter as PetListAdapter
    private val refresh get() = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    private val names get() = adapter.data.map { it.name }
    /**
     * Reads SmartRefreshLayout's private mEnableLoadMore field by reflection, since the test
     * checks that flag directly.
     */
    private fun loadMoreOn() = SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore")
        .apply { isAccessible = true }.getBoolean(refresh)

    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadsCatsWithKeyThenNextPageDeduplicatedAndPageTimesTenRule() {
        // No key is stored yet, so the fragment must fetch it and save it under "appkey".
        assertEquals("", SpUtils.get("appkey"))
        // no key stored: it is fetched from the key service. Setup idles the looper, so both pages
        // may land before the test looks; the page-1 state is checked on the refresh below.
        activity
        // 11 = page 1's ten names plus the one name from page 2 that is not a duplicate.
        until { adapter.data.size == 11 }
        assertEquals(KeyInfro.JISU_APPKEY, SpUtils.get("appkey"))
        // pull to refresh starts again from page 1, which replaces the list
        fragment.onRefresh(refresh)
        until { adapter.data.size == 10 }
        // Load-more stays on after page 1 because 1 × 10 = 10 ≤ 12.
        assertTrue(loadMoreOn()) // page 1: 1 * 10 <= total 12
        // the full load fetches page 2 once more and appends it; the repeated 英国短毛猫 is dropped
        until { adapter.data.size != 10 }
        assertEquals(11, names.size)
        assertEquals(names.distinct(), names)
        assertEquals("德文卷毛猫", names.last())
        // Off after page 2 because 2 × 10 = 20 > 12.
        assertFalse(loadMoreOn()) // page 2: 20 > 12
    }

    @Test
    fun switchingToDogsNeedsTheConfirmAndCancelKeepsTheList() {
        activity
        until { adapter.data.size == 11 }
        fragment.requireView().findViewById<RadioButton>(R.id.rb_gg).performClick()
        // Tapping the dog button alone changes nothing. Only the positive answer loads the five
        // dogs.
        assertEquals(11, adapter.data.size) // nothing happens before the confirm
        answer(AlertDialog.BUTTON_POSITIVE)
        until { names.firstOrNull() == "金毛寻回犬" }
        assertEquals(5, adapter.data.size)
        assertFalse(loadMoreOn())
        // back to cats, but cancelled: the dog list stays
        fragment.requireView().findViewById<RadioButton>(R.id.rb_mm).performClick()
        answer(DialogInterface.BUTTON_NEGATIVE)
        // Waits 300 ms and drains the looper so any late reload would show up before the list is
        // compared.
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("金毛寻回犬", "拉布拉多犬", "柯基犬", "边境牧羊犬", "中华田园犬"), names)
    }

    @Test
    fun itemOpensTheDetailThatQueriesThePetByName() {
        activity
        until { adapter.data.size == 11 }
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_pet_list)
        // Position 2 holds 布偶猫. Tapping it starts PetDetailActivity with that name as petName, and
        // the detail screen fills its info from a query by that name.
        until { rv.findViewHolderForAdapterPosition(2) != null }
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PetDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("布偶猫", intent.getStringExtra("petName"))
        val detail = Robolectric.buildActivity(PetDetailActivity::class.java, intent).setup().get()
        val info = detail.findViewById<TextView>(R.id.tv_pet_info)
        until { info.text.isNotEmpty() }
        assertTrue(info.text.startsWith("名称：布偶猫\n英文名：Ragdoll"))
        assertEquals("布偶猫", detail.findViewById<TextView>(R.id.tv_pet_title).text)
    }
}
