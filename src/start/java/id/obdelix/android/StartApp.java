package id.obdelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/**
 * The start command: starts stubs/server, launches the launcher activity (or the one named) under
 * Robolectric, then carries out the given actions in order. After each step it prints what the
 * screen shows and writes a screenshot under target/screens/. An activity that the screen starts
 * is launched in turn, and a screen that finishes hands its result back to the one below.
 *
 * Arguments (the start script passes them in start.args):
 *   [Activity]              simple or dotted class name, e.g. MainActivity or book.detail.DetailActivity
 *   extra=name:value        a text extra for the activity started first
 *   login=phone:password    logs in through the login screen first
 *   grant=PERMISSION        grants android.permission.PERMISSION first, e.g. grant=CAMERA
 *   location=lat:lng        the device reports this location fix
 *   scan=text               the scanner sees a QR code of the text
 *   photo=file|cancel       the camera or gallery opened hands back the picture file, or is cancelled
 *   type=view_id:text       types into a field
 *   click=view_id           clicks a view of the screen, or of the dialog showing
 *                           (android:button1 is an alert's OK)
 *   item=n                  picks item n of the dialog's list
 *   row=list_id:n           taps row n of the screen's list
 *   back                    presses back
 *   wait=seconds            lets the app run that long, its clock too
 *   tick=seconds            moves the app's clock on that far at once (its timers fire)
 *   server=status           the server answers every call with 503 (maintenance), 426 (app too
 *                           old) or 401 (sessions ended); 0 ends it
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone of usual density: the tracking map fits its route with a 200 px border on each side.
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        String first = "feature.intro.IntroActivity";
        Intent intent = new Intent();
        int from = 0;
        if (args.length > 0 && !args[0].isEmpty() && !args[0].contains("=") && !args[0].equals("back")) {
            first = args[0];
            from = 1;
        }
        for (int i = from; i < args.length; i++) {
            if (args[i].startsWith("extra=")) {
                String[] pair = args[i].substring(6).split(":", 2);
                intent.putExtra(pair[0], pair[1]);
            } else if (args[i].startsWith("login=")) {
                String[] pair = args[i].substring(6).split(":", 2);
                login(pair[0], pair[1]);
            } else if (args[i].startsWith("grant=")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + args[i].substring(6));
            }
        }
        open(intent.setClassName(RuntimeEnvironment.getApplication(), activity(first)));
        show();
        for (int i = from; i < args.length; i++) {
            if (args[i].isEmpty() || args[i].matches("(extra|login|grant)=.*")) continue;
            System.out.println("\n>> " + args[i]);
            act(args[i]);
            settle(1500);
            follow();
            show();
        }
    }

    /** Logs in through the login screen, as a user would, then leaves it. */
    private void login(String phone, String password) {
        Activity login = Robolectric.buildActivity(activityClass(activity("LoginDriverActivity"))).setup().get();
        settle(1000);
        ((EditText) login.findViewById(id("et_email"))).setText(phone);
        ((EditText) login.findViewById(id("et_password"))).setText(password);
        login.findViewById(id("btn_login")).performClick();
        settle(3000);
        Intent next = shadowOf(login).getNextStartedActivity();
        System.out.println("login " + phone + ": " + (next != null && login.isFinishing() ? "signed in" : "refused, " + ShadowToast.getTextOfLatestToast()));
    }

    private void act(String action) {
        Activity screen = screens.peek();
        Dialog dialog = showingDialog();
        boolean inDialog = dialog != null;
        if (action.equals("back")) {
            if (inDialog) dialog.onBackPressed();
            else screen.onBackPressed();
        } else if (action.startsWith("wait=")) {
            // The app's clock runs along, so its delayed work (animations, refreshes) happens too.
            long end = System.currentTimeMillis() + Long.parseLong(action.substring(5)) * 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                settle(0);
            }
        } else if (action.startsWith("server=")) {
            StubServer.outage(Integer.parseInt(action.substring(7)));
        } else if (action.startsWith("tick=")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(action.substring(5))));
        } else if (action.startsWith("scan=")) {
            scan(screen, action.substring(5));
        } else if (action.startsWith("photo=")) {
            photo(screen, action.substring(6));
        } else if (action.startsWith("location=")) {
            String[] pair = action.substring(9).split(":", 2);
            LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(pair[0]));
            fix.setLongitude(Double.parseDouble(pair[1]));
            shadowOf(manager).simulateLocation(fix);
        } else if (action.startsWith("row=")) {
            String[] pair = action.substring(4).split(":", 2);
            ((ViewGroup) screen.findViewById(id(pair[0]))).getChildAt(Integer.parseInt(pair[1])).performClick();
        } else if (action.startsWith("item=")) {
            int item = Integer.parseInt(action.substring(5));
            if (dialog instanceof android.app.AlertDialog || dialog instanceof androidx.appcompat.app.AlertDialog) {
                android.widget.ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                        : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
                list.performItemClick(list.getChildAt(item), item, item);
            } else {
                ((ViewGroup) dialog.findViewById(id("list"))).getChildAt(item).performClick();
            }
        } else {
            String arg = action.substring(action.indexOf('=') + 1);
            String[] pair = action.startsWith("type=") ? arg.split(":", 2) : new String[]{arg};
            View view = inDialog ? dialog.findViewById(id(pair[0])) : null;
            if (view == null) view = screen.findViewById(id(pair[0]));
            if (view == null) throw new IllegalArgumentException("no view " + pair[0] + " on this screen");
            if (action.startsWith("type=")) ((TextView) view).setText(pair[1]);
            else view.performClick();
        }
    }

    /** The dialog shown last that still shows (a loading dialog gone leaves the sheet below it), or null. */
    private static Dialog showingDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /**
     * Holds a QR code of the text before the scanner: the scanner's own decoder reads it, and the
     * result goes to the scanner view the way its decoding thread hands it on.
     */
    private static void scan(Activity screen, String text) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
            BarcodeView scanner = ((DecoratedBarcodeView) screen.findViewById(id("barcode_scanner"))).getBarcodeView();
            Result result = scanner.getDecoderFactory().createDecoder(new HashMap<>())
                    .decode(new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels));
            Handler results = ReflectionHelpers.getField(scanner, "resultHandler");
            Message.obtain(results, id("zxing_decode_succeeded"), new BarcodeResult(result, null)).sendToTarget();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the camera or the gallery that the screen opened: "cancel", or a picture file to hand back. */
    private static void photo(Activity screen, String answer) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        if (answer.equals("cancel")) {
            shadowOf(screen).callOnActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent().setData(Uri.fromFile(new File(answer).getAbsoluteFile()));
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            // the camera app writes its picture where the chooser's address points: cache/photos/<name>
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try {
                Files.copy(new File(answer).toPath(), new File(new File(screen.getCacheDir(), "photos"), output.getLastPathSegment()).toPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(screen).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, data);
    }

    /** Launches the activities the top screen started, and pops the ones that finished. */
    private void follow() {
        while (true) {
            Activity top = screens.peek();
            if (top != null && top.isDestroyed() && controllers.containsKey(top) && controllers.get(top).get() != top) {
                ActivityController<? extends Activity> controller = controllers.remove(top);
                screens.pop();
                screens.push(controller.get());
                controllers.put(controller.get(), controller);
                System.out.println("\n== " + top.getClass().getName() + " recreated");
                continue;
            }
            Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                continue;
            }
            if (top != null && top.isFinishing() && screens.size() > 1) {
                screens.pop();
                Activity below = screens.peek();
                int code = shadowOf(top).getResultCode();
                System.out.println("<< " + top.getClass().getSimpleName() + " closed with result " + code);
                try {
                    shadowOf(below).receiveResult(top.getIntent(), code, shadowOf(top).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                settle(1000);
                continue;
            }
            return;
        }
    }

    private void open(Intent intent) {
        Class<? extends Activity> type = activityClass(intent.getComponent().getClassName());
        System.out.println("\n== " + type.getName());
        screens.removeIf(Activity::isFinishing);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        screens.push(activity);
        settle(1500);
        follow();
    }

    /** Lets the main looper and the server's answers run for a while. */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show() {
        Activity screen = screens.peek();
        CharSequence title = screen instanceof androidx.appcompat.app.AppCompatActivity
                && ((androidx.appcompat.app.AppCompatActivity) screen).getSupportActionBar() != null
                ? ((androidx.appcompat.app.AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
        System.out.println("-- screen " + screen.getClass().getSimpleName() + " \"" + title + "\"");
        print(screen.getWindow().getDecorView(), "   ");
        Dialog dialog = showingDialog();
        if (dialog != null) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView(), "   ");
            write(dialog.getWindow().getDecorView(), screen.getClass().getSimpleName() + "-dialog");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("-- last toast: " + toast);
        write(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(hint) " + text.getHint() : "";
            if (!shown.isEmpty()) System.out.println(indent + name(view) + ": " + shown.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static String name(View view) {
        if (view.getId() == View.NO_ID) return view.getClass().getSimpleName();
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }

    private void write(View root, String name) {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   screenshot " + file.getPath());
    }

    /** An id of the app, or of the framework when written android:name (an alert's button1 is OK). */
    private static int id(String name) {
        String bare = name.replaceFirst("^android:(id/)?", "");
        android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        int id = name.startsWith("android:") ? 0 : resources.getIdentifier(bare, "id", "id.obdelix.android");
        if (id == 0) id = resources.getIdentifier(bare, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no view id " + name);
        return id;
    }

    /** The manifest's activity whose name ends with the given name. */
    private static String activity(String name) {
        try {
            ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo("id.obdelix.android", PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                if (info.name.equals(name) || info.name.endsWith("." + name)) return info.name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
