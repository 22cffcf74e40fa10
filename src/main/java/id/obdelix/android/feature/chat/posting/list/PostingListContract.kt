package id.obdelix.android.feature.chat.posting.list

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.chat.Chat
import id.obdelix.android.models.chat.ChatRestModel

/**
 * The posting feed: PostingListActivity is the View, PostingListPresenter the Presenter and the
 * InteractorOutput, PostingListInteractor the Interactor.
 */
interface PostingListContract {

    interface View : BaseViewImpl {
        fun loadPhoto(path: String)
        fun onCheckDownload(images: String)
        /**
         * Resets the compose area after a post and reloads the feed.
         */
        fun onCloses(code: Int)
        fun onComents(data: Chat)
        fun onContactPage()
        fun onPostPage()
        fun reloadData()
        fun setData(list: List<Chat>)
        /**
         * code is a RestException code, or 999 for a local message.
         */
        fun showErrorMessage(code: Int, msg: String)
        /**
         * Shows the message, if any, and reloads the feed.
         */
        fun showSuccessMessage(message: String?)
        fun openImageChooser(user: String, domain: String, source: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun loadData()
        fun onCheckReport(id: String?, reason: String)
        fun onLike(data: Chat)
        fun onCheckPhoto()
        /**
         * Posts the text with the picture set through setImagePhotoPath, if any.
         */
        fun onCheck(comment: String)
        fun setImagePhotoPath(path: String?)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<Chat>)
        fun onSuccessPosting(message: String?)
        /**
         * A like or a report was taken.
         */
        fun onSuccessMessage(message: String?)
        fun onFailedAPI(code: Int, message: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDataAPI(context: Context, restModel: ChatRestModel)
        fun callPostingAPI(context: Context, restModel: ChatRestModel, detail: String, photoPath: String?)
        fun callLikeAPI(context: Context, restModel: ChatRestModel, id: String)
        fun callReportAPI(context: Context, restModel: ChatRestModel, id: String, reason: String)
        fun onDestroy()
    }
}
