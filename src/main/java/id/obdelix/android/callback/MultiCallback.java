package id.obdelix.android.callback;

import android.os.Bundle;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.obdelix.android.feature.balanceHistory.transaction.TransactionFragment;
import id.obdelix.android.feature.chat.posting.list.PostingListActivity;
import id.obdelix.android.feature.news.NewsFragment;
import id.obdelix.android.feature.verify.list.VerifyListActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;

/**
 * Each interface method branches on kind, which also fixes the type target must have; a mismatch
 * throws ClassCastException.
 */
public final class MultiCallback
        implements
        ChoosePhotoCallback,
        Continuation,
        OnCompleteListener,
        SwipeRefreshLayout.OnRefreshListener {

    // Selects which callback behaviour this instance performs.
    public final int kind;
    // Object the callback acts on; its type depends on kind.
    public final Object target;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChoose(Object photo) {
        // Kind 10 hands the chosen string to PostingListActivity; every other kind does nothing.
        switch (kind) {
            case 10:
                PostingListActivity.onImageSelected((PostingListActivity) target, (String) photo);
                break;
        }
    }

    @Override
    public final Object then(Task task) throws IOException {
        // Dereferences target so a null target fails with NullPointerException before the task is
        // read.
        target.getClass();
        // Keys are checked in order: registration_id, then unregistered, then error; the first one
        // present decides the outcome.
        Bundle bundle = (Bundle) ((Task<?>) task).getResult(IOException.class);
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
    public final void onComplete(Task task) {
        ((ScheduledFuture) target).cancel(false);
    }

    @Override
    public final void onRefresh() {
        switch (kind) {
            // default sits mid-switch but is taken only when no case matches, so the cases after it
            // still reach their own branches.
            default:
                VerifyListActivity.handleRefresh((VerifyListActivity) target);
                break;
            case 7:
                TransactionFragment.handleRefresh((TransactionFragment) target);
                break;
            case 17:
                NewsFragment.handleRefresh((NewsFragment) target);
                break;
        }
    }
}
