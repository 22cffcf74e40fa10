package i1;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.obdelix.android.callback.ChoosePhotoCallback;
import id.obdelix.android.feature.chat.posting.list.PostingListActivity;
import id.obdelix.android.feature.news.NewsFragment;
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
        // Kind 10 hands the chosen string to PostingListActivity; every other kind does nothing.
        switch (kind) {
            case 10:
                PostingListActivity.onImageSelected((PostingListActivity) target, (String) obj);
                break;
        }
    }

    @Override
    public final void onRefresh() {
        switch (kind) {
            // default sits mid-switch but is taken only when no case matches, so the cases after it
            // still reach their own branches.
            default:
                VerifyListActivity.handleRefresh((VerifyListActivity) target);
                break;
            case 17:
                NewsFragment.handleRefresh((NewsFragment) target);
                break;
        }
    }
}
