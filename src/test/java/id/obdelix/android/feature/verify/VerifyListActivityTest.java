/*
 * Robolectric tests for VerifyListActivity against Server, logged in as the driver. The count of
 * stored verifications comes from VerifyRestModel and is compared with the list after the first
 * load, after a refresh, and after an add. The add adds a record through REST and then returns
 * RESULT_OK to the list, which must reload. A second test stores an expired token and expects the
 * screen to close and open the driver login.
 */
package id.obdelix.android.feature.verify;

import static id.obdelix.android.Server.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;
import id.obdelix.android.feature.verify.list.VerifyListActivity;
import id.obdelix.android.models.verify.VerifyRestModel;
import id.obdelix.android.utils.AppSession;

/** The verification list: load, pull to refresh, add, reload after an add; an expired session. */
@RunWith(RobolectricTestRunner.class)
public class VerifyListActivityTest {

    private String key;
    /**
     * Direct REST access, used to count and add verifications without going through the screens.
     */
    private VerifyRestModel verifications;

    @Before
    public void setUp() {
        Server.start();
        key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        verifications = new VerifyRestModel(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsRefreshesWithoutDuplicatesAndReloadsAfterAnAdd() throws IOException {
        VerifyListActivity activity = Robolectric.buildActivity(VerifyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyListActivity.class)).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sw_refresh);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The server's count is the expected size of the list, both after the first load and after
        // the refresh.
        int stored = answer(verifications.gets(key)).size();
        Server.idleUntil(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() > 0);
        assertEquals(stored, list.getAdapter().getItemCount());

        // a pull to refresh, as the swipe gesture calls it
        SwipeRefreshLayout.OnRefreshListener onRefresh = ReflectionHelpers.getField(refresh, "mListener");
        onRefresh.onRefresh();
        // The listener sets the spinner at once, showing that it started a load.
        assertTrue(refresh.isRefreshing());
        Server.idleUntil(() -> !refresh.isRefreshing());
        // The count is unchanged after the refresh, so the reload replaced the rows instead of
        // adding them to the old ones.
        assertEquals(stored, list.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VerifyCarActivity.class.getName(), add.intent.getComponent().getClassName());

        // A three-byte file is enough to act as the photo for a verification added straight over
        // REST.
        File photo = File.createTempFile("vehicle", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        answer(verifications.add(key, "1", photo.getPath()));
        // Returning RESULT_OK for the add intent makes the list reload; the wait passes when it
        // shows one more row than before.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        Server.idleUntil(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() == stored + 1);
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        // The stored token is replaced with one the server refuses.
        new AppSession().setSharedPreferenceString("token", "expired-key");
        VerifyListActivity activity = Robolectric.buildActivity(VerifyListActivity.class).setup().get();
        Server.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginDriverActivity.class.getName(), next.getComponent().getClassName());
        // After the refused load, the refresh spinner is stopped, not left turning.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.sw_refresh)).isRefreshing());
    }
}
