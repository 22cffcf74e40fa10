package i1;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.obdelix.android.callback.ChoosePhotoCallback;
import id.obdelix.android.feature.balanceHistory.transaction.TransactionFragment;
import id.obdelix.android.feature.chat.list.ChatListActivity;
import id.obdelix.android.feature.chat.posting.coment.ComentListActivity;
import id.obdelix.android.feature.chat.posting.list.PostingListActivity;
import id.obdelix.android.feature.choose.color.ChooseColorActivity;
import id.obdelix.android.feature.choose.productOrder.ChooseProductActivity;
import id.obdelix.android.feature.dataOrder.list.PaxActivity;
import id.obdelix.android.feature.hotNews.list.NewsListActivity;
import id.obdelix.android.feature.news.NewsFragment;
import id.obdelix.android.feature.setting.account.AccountActivity;
import id.obdelix.android.feature.transaction.detail.DetailActivity;
import id.obdelix.android.feature.verify.list.VerifyListActivity;

/**
 * Each interface method branches on kind, which also fixes the type target must have; a mismatch
 * throws ClassCastException.
 */
public final class MultiCallback
        implements
        ChoosePhotoCallback,
        SwipeRefreshLayout.OnRefreshListener {

    // Selects which callback behaviour this instance performs.
    public final int kind;
    // Object the callback acts on; its type depends on kind.
    public final Object target;

    public MultiCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onChoose(Object obj) {
        // Kind 10 hands the chosen string to PostingListActivity; every other kind expects an
        // AccountActivity target.
        switch (kind) {
            case 10:
                PostingListActivity.onImageSelected((PostingListActivity) target, (String) obj);
                break;
            default:
                AccountActivity.onImageSelected((AccountActivity) target, (String) obj);
                break;
        }
    }

    @Override
    public final void onRefresh() {
        switch (kind) {
            case 7:
                TransactionFragment.handleRefresh((TransactionFragment) target);
                break;
            case 8:
                ChatListActivity.handleRefresh((ChatListActivity) target);
                break;
            case 9:
                ComentListActivity.handleRefresh((ComentListActivity) target);
                break;
            case 11:
                ChooseColorActivity.handleRefresh((ChooseColorActivity) target);
                break;
            case 12:
                ChooseProductActivity.handleRefresh((ChooseProductActivity) target);
                break;
            case 13:
                PaxActivity.handleRefresh((PaxActivity) target);
                break;
            // default sits mid-switch but is taken only when no case matches, so 16, 17 and 19
            // still reach their own branches.
            default:
                VerifyListActivity.handleRefresh((VerifyListActivity) target);
                break;
            case 16:
                NewsListActivity.handleRefresh((NewsListActivity) target);
                break;
            case 17:
                NewsFragment.handleRefresh((NewsFragment) target);
                break;
            case 19:
                DetailActivity.handleRefresh((DetailActivity) target);
                break;
        }
    }
}
