/*
 * Robolectric tests drive ScanCodeActivity through its camera-permission gate and its scanning
 * path. The first test starts with no camera grant, then re-asks through the permission button and
 * feeds a grant back by hand. The second grants the camera before setup and toggles the torch
 * twice, reading the results from the log. It then builds a decoder from the scanner view's own
 * factory, decodes images drawn by image(), and posts a decode-success message so the activity
 * finishes with the text.
 */
package id.obdelix.android.feature.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import id.obdelix.android.R;

/** The scanner: camera permission, decoding QR and Code 128, the text handed back, the torch. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    /**
     * With no grant, the screen shows the permission layout, asks once at setup, asks again from
     * its button, and swaps to the content frame when the grant arrives.
     */
    @Test
    public void withoutTheCameraThePermissionLayoutShowsAndItsButtonAsksAgain() {
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_frame).getVisibility());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // The request code 1001 is reused at the callback below; a different code there would not
        // reach the activity's grant handling.
        assertEquals(1001, first.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, first.requestedPermissions);

        activity.findViewById(R.id.permission_btn).performClick();
        // A new request object proves the button issued a fresh request instead of leaving the one
        // from setup as the last.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // calling the callback with the same code and permission array.
        activity.onRequestPermissionsResult(1001, first.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_frame).getVisibility());
    }

    @Test
    public void decodesQrAndCode128AndHandsTheTextBackWithTheTorchToggling() throws Exception {
        // The camera is granted before setup, so the permission layout is already gone when the
        // activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout).getVisibility());

        // Two clicks on the same item switch the torch on and then off; the two log entries are
        // read in that order under the "Torch" tag.
        shadowOf(activity).clickMenuItem(R.id.action_flash);
        shadowOf(activity).clickMenuItem(R.id.action_flash);
        assertEquals("Flashlight dinyalakan", ShadowLog.getLogsForTag("Torch").get(0).msg);
        assertEquals("Flashlight dimatikan", ShadowLog.getLogsForTag("Torch").get(1).msg);

        BarcodeView scanner = ((DecoratedBarcodeView) activity.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // An empty hints map keeps the test on the formats chosen by the activity's decoder
        // factory: Code 128 decodes, while EAN-13 gives null and no exception.
        Decoder decoder = scanner.getDecoderFactory().createDecoder(new HashMap<>());
        assertEquals("INV-5002", decoder.decode(image("INV-5002", BarcodeFormat.CODE_128)).getText());
        assertNull(decoder.decode(image("5901234123457", BarcodeFormat.EAN_13)));
        Result qr = decoder.decode(image("INV-5001", BarcodeFormat.QR_CODE));

        // the scanner's decoder thread hands its result to the view this way
        Handler results = ReflectionHelpers.getField(scanner, "resultHandler");
        // The BarcodeResult has no source image; sendToTarget only queues the message, and idling
        // the main looper runs it.
        Message.obtain(results, R.id.zxing_decode_succeeded, new BarcodeResult(qr, null)).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The decoded text comes back under the extra key "data" with RESULT_OK.
        assertEquals("INV-5001", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    /**
     * Encodes text as a barcode of the given format and turns it into a grey image the decoder can
     * read. Set bits become opaque black and clear bits opaque white. Pixels are stored row by row
     * at y*width+x, so with a width of 300 the point x=5, y=2 lands at index 605. The dimensions
     * are read back from the matrix instead of assuming the 300 by 200 that was asked for.
     */
    private static LuminanceSource image(String text, BarcodeFormat format) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 300, 200);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels);
    }
}
