/*
 * Shows the user's verification entries in a pull-to-refresh list and opens the add screen from a
 * floating button. reloadData clears the adapter, shows the refresh spinner and asks the presenter
 * to load; the results arrive through setProducts or showErrorMessage, both of which stop the
 * spinner. A successful add or edit returned through onActivityResult triggers another reload.
 * renderView must run before any handler, because it initializes the lateinit scrollListener that
 * handleRefresh resets.
 */
package id.obdelix.android.feature.verify.list

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.verify.add.VerifyCarActivity
import id.obdelix.android.models.verify.Verify
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.EndlessRecyclerViewScrollListener
import id.obdelix.android.ui.ext.toast

class VerifyListActivity : BaseActivity<VerifyListPresenter, VerifyListContract.View>(), VerifyListContract.View {

    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = VerifyListAdapter()

    /**
     * Last list passed to setProducts, kept so that setList can fill the adapter again without a
     * new request.
     */
    var list2:java.util.ArrayList<Verify> =java.util.ArrayList()

    private fun renderView() {

        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setRefreshing(false)
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { handleRefresh() }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.rv_list).setAdapter(adapter)
        // Only onFirstItemVisible does work: pull-to-refresh is enabled only while the top item is
        // visible and the list has at least one item, so a swipe in the middle of the list scrolls
        // instead of refreshing.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // not used
            }

            override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setEnabled(isFirstItemVisible && adapter.itemCount > 0)
            }
        }

        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)
        adapter.callback = object : VerifyListAdapter.ItemClickCallback {


        }

        findViewById<FloatingActionButton>(R.id.btn_add).setOnClickListener { handleAddClick(it) }
    }

    private fun handleRefresh() {
        // The scroll listener's state is reset before the reload replaces the list.
        scrollListener.resetState()
        reloadData()
    }

    private fun handleAddClick(view: View) {
        openAddPage()
    }


    private val CODE_OPEN_ADD = 1001
    private val CODE_OPEN_EDIT = 1002

    override fun createLayout(): Int {
        return R.layout.activity_list_verify
    }

    private fun setupToolbar() {

        // Called from onResume, so the title and up button are applied again each time the screen
        // returns.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_verify)
            elevation = 0f
        }
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        getPresenter()?.onViewCreated()
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // After a successful add, the list reloads, with or without the new entry as "data".
        if (requestCode == CODE_OPEN_ADD) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    reloadData()
                } else {
                    if (data.getSerializableExtra("data") != null) {
                        val added = data.getSerializableExtra("data") as Verify
                        reloadData()
                    } else reloadData()
                }

            }
        } else if (requestCode == CODE_OPEN_ADD || requestCode == CODE_OPEN_EDIT) {
            if (resultCode == RESULT_OK) reloadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        getPresenter()?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity but still passes the item on to super.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        setupToolbar()
    }

    override fun createPresenter(): VerifyListPresenter {
        return VerifyListPresenter(this, this)
    }

    override fun openAddPage() {
        val intent = Intent(this, VerifyCarActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setRefreshing(true)
        // Clearing first is required because the adapter's setItems appends; without it a reload
        // would duplicate every entry.
        adapter.clearAdapter()
        getPresenter()?.loadProducts()
    }

    override fun showErrorMessage(responseCode: Int, message: String) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setRefreshing(false)
        // User-not-found restarts login, and the maintenance and update codes open their own
        // activities; any other code is shown as a toast.
        when (responseCode) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> toast(this, message)
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setRefreshing(false)
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        // A success message still triggers a full reload so the list reflects the change.
        reloadData()
    }

    override fun setProducts(products: List<Verify>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setRefreshing(false)

        list2= products as ArrayList<Verify>
        // Appends to the adapter, which reloadData emptied before the request.
        adapter.setItems(products)
    }

    fun hideLoading(){
        hideLoadingDialog()
    }
    fun setList(){
        // Clears before adding list2 again, because setItems appends.
        adapter.clearAdapter()
        adapter.setItems(list2)
        adapter.notifyDataSetChanged()
    }

    /**
     * Static entry points that forward to the private handlers, for callers that hold only an
     * activity instance.
     */
    companion object {
        @JvmStatic
        fun handleRefresh(activity: VerifyListActivity) {
            activity.handleRefresh()
        }

        @JvmStatic
        fun handleAddClick(activity: VerifyListActivity, view: View) {
            activity.handleAddClick(view)
        }
    }



}
