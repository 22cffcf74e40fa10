/*
 * Presenter for the posting feed. It sends each user action to PostingListInteractor and turns the
 * interactor's callbacks into view updates. It owns the interactor, the ChatRestModel and the
 * picture path for the next post. setImagePhotoPath fills that path, onCheck sends it with the
 * text, and onSuccessPosting empties it. onDestroy must be forwarded so that pending requests stop
 * reporting to the view.
 */
package id.obdelix.android.feature.chat.posting.list

import android.content.Context
import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.callback.PermissionCallback
import id.obdelix.android.models.chat.Chat
import id.obdelix.android.models.chat.ChatRestModel
import id.obdelix.android.utils.PermissionUtil

/**
 * Presenter of the posting feed: loads the posts, sends a new post with its optional picture,
 * likes and reports posts.
 */
class PostingListPresenter(val context: Context, val view: PostingListContract.View) :
    BasePresenter<PostingListContract.View>(), PostingListContract.Presenter,
    PostingListContract.InteractorOutput {

    /**
     * The presenter passes itself as output, so the interactor's results come back to the
     * InteractorOutput methods below.
     */
    private val interactor = PostingListInteractor(this)
    private val restModel = ChatRestModel(context)
    private val permissionUtil = PermissionUtil(context)

    /**
     * Null means the next post goes out without a picture.
     */
    private var photoPath: String? = null

    override fun onViewCreated() {
        loadData()
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun loadData() {
        interactor.callGetDataAPI(context, restModel)
    }

    override fun onCheckReport(id: String?, reason: String) {
        // A null id is sent as an empty string; the request is still made.
        interactor.callReportAPI(context, restModel, id ?: "", reason)
    }

    override fun onLike(data: Chat) {
        // A post with no id follows the same rule and is liked with an empty id.
        interactor.callLikeAPI(context, restModel, data.id ?: "")
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(object : PermissionCallback {
            // Uses the same generic code that the interactor gives to errors without a server
            // code.
            override fun onFailed() {
                view.showErrorMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openImageChooser("YOUR_UPLOAD_KEY", "https://demo.example/geten/", "direct")
            }
        })
    }

    /**
     * An empty text only shows a message; the picture is optional.
     */
    override fun onCheck(comment: String) {
        // isBlank also rejects text made only of spaces, such as "   ". No request is made and the
        // loading dialog does not appear.
        if (comment.isBlank()) {
            view.showErrorMessage(999, context.getString(R.string.err_empty_post))
        } else {
            view.showLoadingDialog()
            interactor.callPostingAPI(context, restModel, comment, photoPath)
        }
    }

    override fun setImagePhotoPath(path: String?) {
        photoPath = path
    }

    override fun onSuccessGetData(list: List<Chat>) {
        view.setData(list)
    }

    /**
     * The picture went with the post, so the next post starts without one.
     */
    override fun onSuccessPosting(message: String?) {
        photoPath = null
        view.onCloses(200)
    }

    override fun onSuccessMessage(message: String?) {
        view.showSuccessMessage(message)
    }

    /**
     * The code is passed on unchanged, so the view can tell a server code from 999.
     */
    override fun onFailedAPI(code: Int, message: String) {
        view.showErrorMessage(code, message)
    }
}
