package i1;

import android.os.Bundle;
import android.util.Log;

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

import j4.p_2;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;

import k1.s_2;

import m3.e;
import m3.j_2;

import q1.n_2;

import y5.q_2;

/**
 * Each interface method branches on kind, which also fixes the type target must have; a mismatch
 * throws ClassCastException.
 */
public final class MultiCallback
        implements
        ChoosePhotoCallback,
        e,
        m3.c,
        SwipeRefreshLayout.OnRefreshListener,
        s1.a_2.a_3,
        q_2 {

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
    public final Object m() {
        // Kinds 2 and the default run only for side effects and return null; kinds 1 and 3 return
        // the target's result.
        switch (kind) {
            case 1:
                r1.d store = (r1.d) target;
                return store.h();
            case 2:
                n_2 holder = (n_2) target;
                holder.i.a();
                return null;
            case 3:
                r1.c source = (r1.c) target;
                return source.d();
            default:
                q1.q_2 initializer = (q1.q_2) target;
                for (s_2 context : initializer.b.x()) {
                    initializer.c.a(context, 1);
                }
                return null;
        }
    }

    @Override
    public final Object then(j_2 task) throws IOException {
        p_2 owner = (p_2) target;
        // Dereferences target so a null owner fails with NullPointerException before the task is
        // read.
        owner.getClass();
        // Keys are checked in order: registration_id, then unregistered, then error; the first one
        // present decides the outcome.
        Bundle bundle = (Bundle) task.m(IOException.class);
        if (bundle != null) {
            String registrationId = bundle.getString("registration_id");
            if (registrationId != null) {
                return registrationId;
            }
            String unregistered = bundle.getString("unregistered");
            if (unregistered != null) {
                return unregistered;
            }
            String error = bundle.getString("error");
            // An "RST" error is reported as INSTANCE_ID_RESET rather than passed through.
            if ("RST".equals(error)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            if (error != null) {
                throw new IOException(error);
            }
            // A bundle with none of the expected keys is logged, then treated like a missing
            // response.
            Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    /**
     * Stops the scheduled future once the task completes; false lets a run already in progress
     * finish.
     */
    @Override
    public final void onComplete(j_2 task) {
        ((ScheduledFuture) target).cancel(false);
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
