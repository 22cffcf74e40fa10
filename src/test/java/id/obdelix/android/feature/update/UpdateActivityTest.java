package id.obdelix.android.feature.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.obdelix.android.R;

/** Job 5: the update screen's button opens the store listing, close closes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void buttonOpensStoreListingAndCloseCloses() {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        update.findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=id.obdelix.android", store.getDataString());
        // Opening the store listing leaves the update screen open, so the user can come back to
        // it.
        assertFalse(update.isFinishing());

        update.findViewById(R.id.btn_close).performClick();
        assertTrue(update.isFinishing());
    }
}
