/*
 * Tests ChoosePhotoHelperAll attached to a plain AppCompatActivity and built to deliver file paths
 * into the picked list. Because the helper does not receive the activity's callbacks itself, the
 * test forwards permission and activity results to it, as a hosting screen must. Camera and
 * gallery each ask their permission first; a denial delivers nothing, a cancelled capture delivers
 * nothing, and removing the photo delivers null.
 */
package id.obdelix.android.feature.choosephotohelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The photo chooser as a screen uses it: the screen hands it its permission and activity results. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoHelperTest {

    /**
     * Five arbitrary bytes stand in for photo content and are compared byte for byte; they are not
     * a valid image.
     */
    private static final byte[] PHOTO = {1, 2, 3, 4, 5};

    private AppCompatActivity screen;
    private ChoosePhotoHelperAll helper;
    /**
     * Collects each value the helper delivers, in order, including null after a removal.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // asFilePath makes the callback receive a path string.
        helper = ChoosePhotoHelperAll.with(screen).asFilePath().build(picked::add);
    }

    /** Shows the chooser and picks an option; the offered options are checked too. */
    private void choose(int option) {
        helper.showChooser();
        // Idling shows the chooser dialog so it can be fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = chooser.getListView();
        assertEquals(screen.getString(id.obdelix.android.R.string.lbl_camera), options.getAdapter().getItem(0));
        assertEquals(screen.getString(id.obdelix.android.R.string.lbl_gallery), options.getAdapter().getItem(1));
        // Position 0 is camera and 1 is gallery; position 2 is used as remove, once a photo has
        // been kept.
        options.performItemClick(null, option, option);
    }

    /** Answers the permission asked last, as the screen forwards it. */
    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // On a grant, the permission is granted to the application before forwarding, so a later
        // check by the helper sees it.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void cameraAsksItsPermissionThenReturnsThePhotoPathKeptOnACancelAndNullOnRemove() throws Exception {
        choose(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the photo where the chooser's address points: cache/photos/<name>
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(new File(screen.getCacheDir(), "photos"), output.getLastPathSegment()))) {
            out.write(PHOTO);
        }
        // The result comes with null data because a capture writes to the output address instead
        // of returning it.
        helper.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(picked.get(0)).toPath()));

        choose(0);
        // No permission is answered here: it was granted earlier, so the camera starts without
        // asking again.
        camera = shadowOf(screen).getNextStartedActivityForResult();
        helper.onActivityResult(camera.requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled capture delivers nothing, so the list still holds only the first path.
        assertEquals(1, picked.size());
        // the photo is still there to remove
        choose(2);
        assertNull(picked.get(1));
    }

    @Test
    public void galleryAsksItsPermissionThenReturnsACopyOfThePickedPicture() throws Exception {
        choose(1);
        answerPermission(PackageManager.PERMISSION_DENIED);
        // A denied permission delivers nothing and starts no picker.
        assertTrue(picked.isEmpty());

        choose(1);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File source = new File(screen.getFilesDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(PHOTO);
        }
        helper.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        // The delivered path differs from the source but holds the same bytes, so the helper
        // delivered a copy, not the original file.
        assertNotEquals(source.getPath(), picked.get(0));
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(picked.get(0)).toPath()));
    }
}
