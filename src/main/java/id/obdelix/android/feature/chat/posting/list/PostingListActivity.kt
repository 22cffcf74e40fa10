/*
 * Shows a list of posts that reloads itself every 10 seconds, and lets the user open, like, report
 * and comment on posts, and write a new post with an optional photo. startingUpActivity builds the
 * view and starts the reload loop, then starts the presenter, which answers through the View
 * callbacks such as setData, showErrorMessage, showSuccessMessage, onCloses and loadPhoto. The
 * Handler and the Runnable kept in myRunnable hold the polling state: onComents, onContactPage,
 * onPostPage, onBackPressed and onDestroy clear the handler's queue, and onResume posts the loop
 * again. The compose panel swaps visibility with the list's post controls. A chosen photo goes
 * through ImageCompression, and the presenter gets only the compressed file's path.
 */
package id.obdelix.android.feature.chat.posting.list

import util.TextUtil
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.chat.display.DisplayActivity
import id.obdelix.android.feature.chat.list.ChatListActivity
import id.obdelix.android.feature.chat.posting.coment.ComentListActivity
import id.obdelix.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.obdelix.android.models.chat.Chat
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.EndlessRecyclerViewScrollListener
import id.obdelix.android.ui.ext.toast
import id.obdelix.android.utils.AppConstant
import id.obdelix.android.utils.ImageCompression
import id.obdelix.android.utils.glide.GlideApp
import java.io.File
import kotlinx.android.synthetic.main.activity_list_post.*

class PostingListActivity : BaseActivity<PostingListPresenter,
        PostingListContract.View>(), PostingListContract.View{
    // Request code used for both the image display screen and the comment screen; onActivityResult
    // here only forwards results to choosePhotoHelper.
    private val CODE_OPEN_TRACK = 1002
    // setData replaces this adapter's whole contents on every load, and onFirstItemVisible reads
    // its itemCount.
    val adapter = PostingListAdapter()

    // Assigned in renderView; onRefreshSwipe resets it, so a swipe before renderView has run would
    // hit an uninitialized lateinit.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    // Built at the end of renderView; onActivityResult, onRequestPermissionsResult and
    // openImageChooser all use it, so they rely on renderView having run first.
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll
    // Holds the reload loop's Runnable once renderView has run; while it is null, onResume posts
    // nothing.
    private var myRunnable: Runnable? = null
    // Created with the looper of the thread that constructs the activity, which is the main
    // thread, so every reload runs on the UI thread and may touch views.
    private var handler = Handler()

    // Wires the toolbar, list, item callbacks, click handlers, character counter and photo
    // chooser, and starts the reload loop; called once from startingUpActivity.
    private fun renderView() {
        // Reload the list every 10 seconds
        val refreshRunnable = object : Runnable {
            override fun run() {
                reloadData()
                handler.postDelayed(this,10 * 1000)
            }
        }
        // The first reload runs 10 seconds after setup, and each run then posts itself again every
        // 10 000 ms. The loop stops when this handler's queue is cleared with
        // removeCallbacksAndMessages(null), and onResume starts it again.
        myRunnable = refreshRunnable
        handler.postDelayed(refreshRunnable,10 * 1000)

        setSupportActionBar(toolbarp)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayUseLogoEnabled(true)
            ab.setHomeButtonEnabled(false)
            ab.setDisplayHomeAsUpEnabled(false)
            ab.setDisplayShowHomeEnabled(true)
            ab.title = getString(R.string.app_name)
            ab.elevation = 0f
            ab.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorPrimaryDark))
        }
        // A pull-to-refresh resets the scroll listener before reloading, because a reload replaces
        // the whole list.
        sw_refresh.setOnRefreshListener { onRefreshSwipe(this) }
        val lm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.layoutManager = lm
        rv_list.adapter = adapter
        rv_list.layoutManager = lm
        rv_list.setItemViewCacheSize(30)
        rv_list.itemAnimator = DefaultItemAnimator()
        scrollListener = object : EndlessRecyclerViewScrollListener(lm) {
            override fun onFirstItemVisible(isVisible: Boolean) {
                // Pull-to-refresh stays on only while the first row is visible and the list has at
                // least one item; with 0 items it stays off even at the top.
                sw_refresh.isEnabled = isVisible && adapter.itemCount > 0
            }
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

        }
        rv_list.addOnScrollListener(scrollListener)
        // Tapping a post and tapping its comment button both open the comment screen; the image
        // tap opens the display screen only when detail_images is non-null.
        adapter.setCallback(object : PostingListAdapter.ItemClickCallback{
            override fun onComent(data: Chat) {
               onComents(data)
            }
            override fun onImages(data: Chat) {
                data.detail_images?.let { onCheckDownload(it) }
            }
            override fun onReport(data: Chat) {
                val builder = AlertDialog.Builder(this@PostingListActivity)
                builder.setTitle(getString(R.string.lbl_select_report))
                // The dialog's index follows this array's order, so 0 sends the hoax label and 3
                // the other label; the label text itself goes to the presenter as the report
                // reason.
                builder.setItems(arrayOf(getString(R.string.lbl_report_hoax),
                        getString(R.string.lbl_report_violent),
                        getString(R.string.lbl_report_rasism),
                        getString(R.string.lbl_report_other))
                ) { _, which ->
                    when (which) {
                        0 -> {
                            presenter?.onCheckReport(data.id,getString(R.string.lbl_report_hoax))
                        }
                        1 -> {
                            presenter?.onCheckReport(data.id,getString(R.string.lbl_report_violent))
                        }
                        2 -> {
                            presenter?.onCheckReport(data.id,getString(R.string.lbl_report_rasism))
                        }
                        3 -> {
                            presenter?.onCheckReport(data.id,getString(R.string.lbl_report_other))
                        }
                    }
                }
                val dialog = builder.create()
                dialog.show()
            }
            override fun onClick(data: Chat) {
                onComents(data)
            }
            override fun onLike(data: Chat) {
                presenter?.onLike(data)
            }

        })
        btn_camera.setOnClickListener { onCameraClick(this, it) }
        et_chat_home.setOnClickListener { onPostingClick(this, it) }
        btn_posting.setOnClickListener { onContactClick(this, it) }
        btn_send.setOnClickListener { onSendClick(this, it) }
        et_chat.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts down from 160: with 150 characters typed it shows 10 followed by
                // lbl_again; at 160 or more it shows the maximum message instead of zero or a
                // negative count.
                val remaining = 160 - s.length
                if (s.length < 160) {
                    et_count.text = remaining.toString() + " " + getString(R.string.lbl_again)
                } else {
                    et_count.text =  getString(R.string.lbl_maximal) + ": 160 "+ getString(R.string.lbl_character)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
        // btn_close starts hidden, and the toggles below then show it only while ll_chat is
        // visible.
        btn_close.visibility = View.GONE

        // The close icon and the close button run the same toggle, so either one opens or closes
        // the compose panel depending on ll_chat's current visibility.
        iv_close.setOnClickListener { onToggleChatClick(this, it) }
        btn_close.setOnClickListener { onToggleChatButtonClick(this, it) }

        // filePath arrives null when the photo is removed. onImageSelected treats that case as
        // clearing the photo.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
                .asFilePath()
                .build { filePath: String? -> onImageSelected(this, filePath) }
    }
    // Loads the image at path into iv_images with a center crop and rounded corners of 4; callers
    // pass an empty string whenever the photo is cleared.
    override fun loadPhoto(path:String){
        GlideApp.with(this)
                .load(path)
                .transform(CenterCrop(), RoundedCorners(4))
                .into(iv_images)
    }
    // Every result also goes to choosePhotoHelper, which handles the photo chooser's returns;
    // results with CODE_OPEN_TRACK get no other handling here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Clearing every pending post on the handler is what stops the 10-second reload loop, whose
        // Runnable myRunnable holds.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(this, ChatListActivity::class.java)
        startActivity(intent)
    }
    // The same image string is sent under both the data and img extras.
    override fun onCheckDownload(images:String){
        val intent = Intent(this, DisplayActivity::class.java)
        intent.putExtra("data", images)
        intent.putExtra("img", images)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }
    // Runs once a post is done: reloads the list, empties the text, brings back the list controls
    // and clears the photo preview.
    override fun onCloses(code: Int) {
        reloadData()
        et_chat.setText("")
        et_content.visibility = View.VISIBLE
        btn_posting.visibility = View.VISIBLE
        btn_close.visibility = View.GONE
        loadPhoto("")
    }
    override fun onComents(data: Chat) {
        // Polling stops before the comment screen opens, so no reloads are posted while it is in
        // front; onResume starts it again on the way back.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(this, ComentListActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    // Stops polling, then toggles the compose panel the same way as onToggleChatClick; polling
    // comes back only on the next onResume.
    override fun onContactPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        hideKeyboard()
        if (ll_chat.visibility == View.VISIBLE) {
            ll_chat.visibility = View.GONE
            et_content.visibility = View.VISIBLE
            btn_posting.visibility = View.VISIBLE
            btn_close.visibility = View.GONE
        } else {
            ll_chat.visibility = View.VISIBLE
            et_content.visibility = View.GONE
            btn_posting.visibility = View.GONE
            btn_close.visibility = View.VISIBLE
        }
        et_chat.setText("")
    }

    // Clearing the queue keeps any posted reload from running against the destroyed activity's
    // views; the presenter is told afterwards.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()

    }

        // A home tap restarts the main activity and still falls through to the default handling.
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            restartMainActivity()
        }
        return super.onOptionsItemSelected(item)
    }

    // Stops the reload loop, then opens the chat list with CODE_OPEN_VIEW.
    override fun onPostPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(this, ChatListActivity::class.java)
        intent.putExtra("code",AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Shows the refresh spinner and asks the presenter to load; setData, showErrorMessage and
    // showSuccessMessage each turn the spinner off again.
    override fun reloadData() {
        sw_refresh.isRefreshing = true
        presenter?.loadData()
    }

    // The list is replaced wholesale rather than appended to, so each 10-second poll redraws from
    // the latest full result.
    override fun setData(list: List<Chat>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.clearAdapter()
        adapter.items = list
    }

    // The user-not-found, maintenance and update codes each lead to another screen; any other code
    // shows msg as a toast.
    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if(code==RestException.CODE_USER_NOT_FOUND){
            restartLoginActivity()
        }else if(code==RestException.CODE_MAINTENANCE){
            openMaintenanceActivity()
        }else     if(code==RestException.CODE_UPDATE_APP){
            openUpdateActivity()
        }else{
        this.toast(this@PostingListActivity,msg)
        }
    }

    // A null message skips the toast, but the list still reloads.
    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        reloadData()
    }

    // The chooser's result comes back through the callback built in renderView, which calls
    // onImageSelected.
    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }

    // renderView runs first, so the list, listeners and photo helper exist before the presenter
    // starts.
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): PostingListPresenter {
        return PostingListPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_list_post
    }
    override fun onResume() {
        super.onResume()
        // One pending reload at a time: the loop is posted anew, 10 seconds on.
        myRunnable?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, 10 * 1000)
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_page_post, menu)

        return true
    }
    // The click handlers take the activity as a parameter and reach into its views and presenter
    // through it.
    companion object {
        /**
         * Uses ll_chat's visibility as the one record of whether the panel is open: it either
         * shows the panel and hides the post controls or does the reverse, and empties the text
         * either way.
         */
        private fun onToggleChatClick(activity: PostingListActivity, @Suppress("UNUSED_PARAMETER") v: View) {
            activity.hideKeyboard()
            if (activity.ll_chat.visibility == View.VISIBLE) {
                activity.ll_chat.visibility = View.GONE
                activity.et_content.visibility = View.VISIBLE
                activity.btn_posting.visibility = View.VISIBLE
                activity.btn_close.visibility = View.GONE
            } else {
                activity.ll_chat.visibility = View.VISIBLE
                activity.et_content.visibility = View.GONE
                activity.btn_posting.visibility = View.GONE
                activity.btn_close.visibility = View.VISIBLE
            }
            activity.et_chat.setText("")
        }
        /**
         * Same toggle as onToggleChatClick, bound to btn_close.
         */
        private fun onToggleChatButtonClick(activity: PostingListActivity, @Suppress("UNUSED_PARAMETER") v: View) {
            activity.hideKeyboard()
            if (activity.ll_chat.visibility == View.VISIBLE) {
                activity.ll_chat.visibility = View.GONE
                activity.et_content.visibility = View.VISIBLE
                activity.btn_posting.visibility = View.VISIBLE
                activity.btn_close.visibility = View.GONE
            } else {
                activity.ll_chat.visibility = View.VISIBLE
                activity.et_content.visibility = View.GONE
                activity.btn_posting.visibility = View.GONE
                activity.btn_close.visibility = View.VISIBLE
            }
            activity.et_chat.setText("")
        }
        private fun onRefreshSwipe(activity: PostingListActivity) {
            activity.scrollListener.resetState()
            activity.reloadData()
        }
        private fun onContactClick(activity: PostingListActivity, @Suppress("UNUSED_PARAMETER") v: View) {
                activity.onContactPage()
        }

        /**
         * The photo choice goes through the presenter rather than opening choosePhotoHelper
         * directly.
         */
        private fun onCameraClick(activity: PostingListActivity, @Suppress("UNUSED_PARAMETER") v: View) {
            activity.presenter?.onCheckPhoto()

        }
        private fun onPostingClick(activity: PostingListActivity, @Suppress("UNUSED_PARAMETER") v: View) {
            activity.onPostPage()
        }
        /**
         * Closes the panel and clears the preview before sending the text to presenter.onCheck;
         * any photo path given earlier through setImagePhotoPath stays with the presenter, and
         * only the preview is cleared here.
         */
        private fun onSendClick(activity: PostingListActivity, @Suppress("UNUSED_PARAMETER") v: View) {
            activity.hideKeyboard()
            activity.ll_chat.visibility = View.GONE
            activity.loadPhoto("")
            activity.iv_camera.visibility = View.VISIBLE
            val comment = TextUtil.getText(activity.et_chat)
            activity.presenter?.onCheck(comment)

        }

        @JvmStatic
        fun onImageSelected(activity: PostingListActivity, images: String?) {
            // A null, empty or blank path means the photo was removed: the presenter's path is
            // cleared and the camera icon shows again.
            if(images==null || images.isEmpty() || images.isBlank()){
                activity.presenter?.setImagePhotoPath(null)
                activity.loadPhoto("")
                activity.iv_camera.visibility = View.VISIBLE
            }else {
                // Otherwise the file is compressed first, and only the path returned to
                // onPostExecute is passed on.
                object : ImageCompression(activity) {
                    @SuppressLint("LongLogTag")
                    override fun onPostExecute(imagePath: String) {
                        super.onPostExecute(imagePath)
                        // If the compressed file is missing, the state is reset as for a removed
                        // photo and the error is reported through showErrorMessage with code 999.
                        if (File(imagePath).exists()) {
                            // Logs the size in whole KiB by integer division; for example, 250 000
                            // bytes logs 244.
                            Log.d("choosePhotoHelper compressed size", "" + (File(imagePath).length() / 1024).toInt())
                            activity.presenter?.setImagePhotoPath(imagePath)
                            activity.loadPhoto(imagePath)
                            activity.iv_camera.visibility = View.GONE
                        } else {
                            activity.presenter?.setImagePhotoPath(null)
                            activity.loadPhoto("")
                            activity.iv_camera.visibility = View.VISIBLE
                            activity.showErrorMessage(999, "Photo not found")
                        }

                    }
                }.execute(images)
            }
        }


    }
}
