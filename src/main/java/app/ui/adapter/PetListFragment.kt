/*
 * Shows a paged list of pets of the selected type and opens a detail screen for a tapped pet. Lazy
 * loading, pull-to-refresh, load-more and the type radio buttons all end in queryPegList, which
 * reads the stored "appkey", fetches one page on a Main-dispatcher coroutine and writes the result
 * into pets and the adapter. If no key is stored, fetchAppKey is called first, and its callback
 * repeats the query. All views are found through findCachedView, so initViews must run after the
 * fragment's view exists, and the cache is cleared in onDestroyView.
 */
package app.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.utils.NetworkUtil
import app.util.common.SpUtils.getString
import app.util.common.SpUtils.put
import app.util.common.StatusBar as TitleBarUtil
import app.util.common.ToastUtils
import app.helper.dialog.showDialog as showConfirmDialog
import app.helper.dialog.showBanner as showInContainer
import app.network.client.ApiClient as ServiceFactory
import app.ui.fragment.lazy.LazyLoadFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.entity.pet.PetData
import com.zaldanor.translate.dyfyq.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.screens.pet.detail.PetDetailActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PetListFragment : LazyLoadFragment(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Page to request next; reset to 1 on refresh and type change, and advanced after each load
     * with aginLoad true.
     */
    private var page: Int = 1
    private var pageSize = 10

    /**
     * Sent as the class filter: rb_mm sets it to 1 and rb_gg sets it to 0.
     */
    private var petType: Int = 1

    /**
     * Reassigned rather than only mutated, and each new instance is handed to the adapter through
     * setNewData.
     */
    private var pets: MutableList<PetData> = mutableListOf()
    private var petAdapter: PetListAdapter? = null
    /**
     * Keeps only the most recently launched request, since the follow-up fetch inside queryPegList
     * overwrites it.
     */
    private var loadJob: Job? = null

    private fun onBackClick(v: View) {
        requireActivity().finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.pet_list_fragment
    }


    private fun setRadioTextStyle(type: Int) {
        updateRadioStyle(type)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun initViews() {
        // The views looked up here stay in viewCache until clearViewCache in onDestroyView.
        requireActivity().showInContainer(findCachedView(R.id.fy_pet_na) as FrameLayout)
        TitleBarUtil.bind(requireActivity(), findCachedView(R.id.ly_top_title) as RelativeLayout)
        TitleBarUtil.setStatusBar(requireActivity(), isDarkTheme = false)
        petAdapter = PetListAdapter()
        (findCachedView(R.id.rv_pet_list) as RecyclerView?)?.adapter = petAdapter

        (findCachedView(R.id.iv_back) as ImageView).setOnClickListener {
            onBackClick(it)
        }

        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setEnableRefresh(true)
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadMore(false)
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener(this)
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setOnLoadMoreListener(this)

        (findCachedView(R.id.rg_pet_type) as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // The style change and the reload happen only inside the block passed to
                // showConfirmDialog, so page and petType stay as they were until that block runs.
                R.id.rb_mm -> {
                    val activity = requireActivity()
                    activity.showConfirmDialog {
                        setRadioTextStyle(1)
                        page = 1
                        petType = 1
                        queryPegList(true)
                    }
                }

                R.id.rb_gg -> {
                    val activity = requireActivity()
                    activity.showConfirmDialog {
                        setRadioTextStyle(2)
                        page = 1
                        petType = 0
                        queryPegList(true)
                    }
                }
            };

        }

        // The listener is set after the adapter is created above, so the non-null assertion holds
        // once initViews has run.
        petAdapter!!.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }

    }

    /**
     * Stores each delivered credential under its own key; only the jishuInfro callback restarts
     * loading, after "appkey" is saved.
     */
    private fun fetchAppKey() {
        KeyInfro.getAcccount("APP_ID_PLACEHOLDER", false, "ACCOUNT_PLACEHOLDER", object : AccountCallBack {


            override fun zijieInfro(ak: String, sk: String) {
                put("ak", ak);
                put("sk", sk);
            }

            override fun baiduInfro(baidu_ak: String, baidu_sk: String) {

                put("baidu_ak", baidu_ak);
                put("baidu_sk", baidu_sk);


            }

            override fun jishuInfro(jishuapikey: String) {
                put("appkey", jishuapikey);
                queryPegList(true)
            }

            override fun callshowInfro(callshow_ak: String) {
                put("callshow_ak", callshow_ak);
            }

        })
    }


    /**
     * With aginLoad true, the first request fetches the current page, then increments page and
     * calls itself with false. For example, from page 1 it loads page 1, replaces the list, then
     * loads page 2 and appends it, leaving page at 2.
     */
    fun queryPegList(aginLoad: Boolean) {
        // No return follows the toast, so the request below is still attempted while offline.
        if (!NetworkUtil.isConnected()) {
            ToastUtils.show("当前网络错误，请检查网络");
        }
        // Without a stored key no request is made; fetchAppKey calls back into this method once
        // the key arrives.
        if (getString("appkey").isNullOrEmpty()) {
            fetchAppKey()
            return
        }

        loadJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val sTranslateServiceFactory = ServiceFactory(3)
                val resp = sTranslateServiceFactory.create().listPetsByClass(
                    getString("appkey"),
                    petType,
                    page,
                    pageSize
                )
                // Any other status, or a null result, leaves the list and the load-more state
                // unchanged.
                if (resp.status == 0 && resp.result != null) {
                    val datalist = resp.result!!
                    // The server's page field decides the branch: a true call for a later page
                    // still appends.
                    if (datalist.page == 1 && aginLoad) {
                        pets.clear()
                        pets = datalist.list.toMutableList()
                        petAdapter!!.setNewData(pets)
                    } else {
                        pets.addAll(datalist.list.toMutableList())

                        // keep only the first pet of each name
                        val uniqueNames = mutableSetOf<String>()
                        val uniqueList = mutableListOf<PetData>()

                        for (i in pets) {
                            if (uniqueNames.add(i.name)) {
                                uniqueList.add(i)
                            }
                        }
                        // Duplicate names are dropped in order, so with pets A, B plus new A, C
                        // the list becomes A, B, C.
                        pets = uniqueList.toMutableList()
                        petAdapter!!.setNewData(pets)
                    }

                    // Load more stays enabled while page * pageSize does not exceed total: with total
                    // 25, page 2 gives 20 and keeps it on, page 3 gives 30 and turns it off.
                    if (page * pageSize > datalist.total) {
                        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadMore(false);
                    } else {
                        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadMore(true);
                    }
                    // after a full load, the following page is fetched once more
                    if (aginLoad) {
                        // The false call skips this block, which stops the chain after one extra
                        // page.
                        page = page + 1
                        queryPegList(false)

                    }

                }
            } catch (e: Exception) {
                // Cancellation from onDestroyView raises CancellationException and is ignored,
                // with no toast.
                if (e !is CancellationException) ToastUtils.show("加载失败，请重试")
            }
        }
    }


    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // Guards against a position beyond the adapter's current data after the list was replaced.
        if (position < petAdapter!!.data.size) {
            var it = Intent(requireActivity(), PetDetailActivity::class.java)
            val things = petAdapter!!.data.get(position)
            startActivity(it.putExtra("petName", things.name))
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the pending request before the view cache is emptied, so a late response does
        // not look up views that are gone.
        loadJob?.cancel()
        clearViewCache()
    }


    override fun onLazyLoad() {
        queryPegList(true)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1;
        queryPegList(true)
        // The coroutine is only launched above, so the spinner stops before the response arrives.
        refreshLayout.finishRefresh();
    }

    /**
     * Increments page and then calls queryPegList with true, which itself fetches one further
     * page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page = page + 1;
        queryPegList(true)
        refreshLayout.finishLoadMore();
    }


    /**
     * Enlarges the text of the chosen button (1 for rb_mm, 2 for rb_gg) and resets the other to
     * the normal style.
     */
    private fun updateRadioStyle(type: Int) {
        (findCachedView(R.id.rb_mm) as RadioButton)
            .setTextAppearance(if (type == 1) R.style.title_scale_1_2 else R.style.title_scale_1)
        (findCachedView(R.id.rb_gg) as RadioButton)
            .setTextAppearance(if (type == 2) R.style.title_scale_1_2 else R.style.title_scale_1)
    }

    private val viewCache = mutableMapOf<Int, View>()

    // looks a view up once and keeps it until clearViewCache()
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // When the fragment has no view, the non-local return leaves the method with null and
            // nothing is cached.
            view?.findViewById(id) ?: return null
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }


}
