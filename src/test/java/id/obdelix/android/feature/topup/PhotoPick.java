/*
 * Test helper shared by the top-up tests that chooses a picture from the gallery as a user would.
 * It grants the camera and media-read permissions, clicks the given button, and waits until an
 * AlertDialog chooser is showing. It then clicks the chooser's second entry and answers the
 * activity it started with a freshly written JPEG file.
 */
package id.obdelix.android.feature.topup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import id.obdelix.android.Server;

/** Picks a photo the way a user does: the screen's photo button, the chooser's gallery, a picture. */
public final class PhotoPick {

    /**
     * Only the static helper is used; the class is never instantiated.
     */
    private PhotoPick() {
    }

    public static void pick(Activity screen, View photoButton) throws IOException {
        // Both permissions are granted before the click, so that step does not depend on a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        photoButton.performClick();
        // Waits until the latest dialog is an AlertDialog and showing, so the cast and the list
        // click below do not run on an earlier dialog.
        Server.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Taking the started intent also removes it from the queue; receiveResult needs that exact
        // intent to route the result back to the screen.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        File picture = File.createTempFile("picture", ".jpg");
        // A new BufferedImage is all zero, so the file is a small black 64 by 48 JPEG that decodes
        // as a real image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
