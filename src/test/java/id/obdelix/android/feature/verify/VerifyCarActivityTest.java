/*
 * Robolectric tests for adding a vehicle verification as the driver. setUp logs in, grants the
 * camera and media permissions and builds a new activity for each test. openTypes() opens the
 * "type" dialog fragment and waits until it shows, pickType() clicks a row and waits for the
 * dialog to go away, and row() forces a layout so the list's view holders exist. One test goes
 * through type, gallery photo and save up to the server; the other checks both missing-input
 * messages and that the type list is loaded only once.
 */
package id.obdelix.android.feature.verify;

import static id.obdelix.android.Server.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;
import id.obdelix.android.models.verify.Verify;
import id.obdelix.android.models.verify.VerifyRestModel;
import id.obdelix.android.utils.AppSession;

/** Adding a verification: type picker, photo, the two missing-input messages, submit. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCarActivityTest {

    /**
     * Driver session key, used to read the stored verifications straight from the server after a
     * save.
     */
    private String key;
    private VerifyCarActivity activity;

    @Before
    public void setUp() {
        Server.start();
        key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        // The permissions are granted before the activity is built, so the camera button can go
        // straight to its chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        activity = Robolectric.buildActivity(VerifyCarActivity.class).setup().get();
    }

    @Test
    public void typePhotoAndSubmitStoreTheVerification() throws IOException {
        // Row 1 sets the visible name "Car" and stores the code "2", which is the value sent to
        // the server.
        pickType(1);
        assertEquals("Car", text(R.id.et_type));
        assertEquals("2", text(R.id.et_code));

        activity.findViewById(R.id.btn_camera).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1); // gallery
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("vehicle", ".png");
        // A blank 1600 by 1200 PNG is written to a temp file and returned as the picked content.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The camera placeholder is hidden once the photo is loaded, so saving only starts after
        // that.
        Server.idleUntil(() -> activity.findViewById(R.id.iv_camera).getVisibility() == View.GONE);

        activity.findViewById(R.id.btn_save).performClick();
        // A save that works finishes the screen with RESULT_OK and a toast.
        Server.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Verification sent", ShadowToast.getTextOfLatestToast());
        List<Verify> stored = answer(new VerifyRestModel(activity).gets(key));
        // The new verification is read as the last entry of the list the server returns.
        Verify last = stored.get(stored.size() - 1);
        assertEquals("2", last.getType());
        assertTrue(last.getVehicle_photo().startsWith("http://localhost:8089/uploads/"));
    }

    /**
     * Save checks the type before the photo. With neither set it names the type, and with a type
     * but no photo it names the photo.
     */
    @Test
    public void missingTypeThenMissingPhotoAreToldAndTypesAreFetchedOnce() {
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.err_empty_type_verify), ShadowToast.getTextOfLatestToast());

        pickType(0);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.err_empty_photo_verify), ShadowToast.getTextOfLatestToast());

        // the second picker comes from the cache: with no valid session a call would go to login
        new AppSession().setSharedPreferenceString("token", "expired-key");
        // With row 0 picked earlier, the reopened list shows row 0 checked and row 1 not.
        RecyclerView list = openTypes();
        assertTrue(((CheckedTextView) row(list, 0)).isChecked());
        assertFalse(((CheckedTextView) row(list, 1)).isChecked());
        // The screen is still open, so no request was refused and no move to login happened.
        assertFalse(activity.isFinishing());
    }

    private void pickType(int position) {
        row(openTypes(), position).performClick();
        // The wait ends when the fragment is removed, so the next step sees the picked type in the
        // form.
        Server.idleUntil(() -> typeDialog() == null);
    }

    private RecyclerView openTypes() {
        activity.findViewById(R.id.et_type).performClick();
        // Waits for the fragment, its dialog, and the dialog showing, in that order; the fragment
        // can be found before its dialog exists, so checking only the first would fail.
        Server.idleUntil(() -> typeDialog() != null && typeDialog().getDialog() != null && typeDialog().getDialog().isShowing());
        return typeDialog().requireView().findViewById(R.id.list);
    }

    private DialogFragment typeDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("type");
    }

    /**
     * Measures the list at exactly 1000 pixels wide and at most 2000 tall, then lays it out, so
     * view holders exist for the visible positions; without it the lookup can return null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
