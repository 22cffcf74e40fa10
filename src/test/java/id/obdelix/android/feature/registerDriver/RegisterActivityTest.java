/*
 * Drives driver sign-up. Setup starts the server and builds RegisterActivity, and tearDown calls
 * StubServer.outage(0) after each test. Helpers open a bottom-sheet picker and choose a row, fill
 * the nine text fields from one "|"-separated string and press register, and read the message of a
 * dialog that is showing. Tests cover the picker rows, the NIK lookup, the order of validation
 * messages, a full sign-up followed by login, and how 503, 426 and 401 answers are routed.
 */
package id.obdelix.android.feature.registerDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import server.StubServer;

/** Job 4, driver sign-up, and job 5, the server's maintenance, update and session-ended answers. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The order matches the values given to signUp, so part i of the split string fills FIELDS[i].
     */
    private static final int[] FIELDS = {R.id.et_name, R.id.et_mail, R.id.et_phone, R.id.et_address, R.id.et_password,
            R.id.et_plate, R.id.et_brand, R.id.et_color, R.id.et_year};

    private RegisterActivity screen;

    @Before
    public void setUp() {
        Server.start();
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.outage(0);
    }

    /** Opens a picker, returns its rows and picks the given one. */
    private List<String> pick(int field, int row) {
        screen.findViewById(field).performClick();
        // The sheet appears later, so the wait needs the latest dialog to be a BottomSheetDialog
        // and to be showing.
        Server.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Rows are filled from the server, so the list must have more children than the row index
        // before the pick.
        Server.idleUntil(() -> list.getChildCount() > row);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        list.getChildAt(row).performClick();
        // Idling after the click lets the chosen value reach the field before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    /** Fills name, email, phone, address, password, plate, brand, colour, year ("|" between them), then signs up. */
    private void signUp(String values) {
        ShadowToast.reset();
        // The -1 limit keeps trailing empty strings, so "Rina|" gives a name and an empty email;
        // positions past the end of the split are set to "" by the loop.
        String[] value = values.split("\\|", -1);
        for (int i = 0; i < FIELDS.length; i++) ((EditText) screen.findViewById(FIELDS[i])).setText(i < value.length ? value[i] : "");
        screen.findViewById(R.id.btn_register).performClick();
        // Every attempt in these tests ends in a toast, success included, and the reset above
        // makes sure the toast is a new one.
        Server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static String message(Dialog dialog) {
        // A missing or dismissed dialog, or one without the standard message view, yields "", so
        // the polling length check never meets null.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void pickersListTheServersTypesAndAreas() {
        // Types are Motorbike then Car, and areas are Jakarta, Bandung, Surabaya. So row 1 picks
        // Car and row 2 picks Surabaya, and each choice lands in the clicked field.
        assertEquals(List.of("Motorbike", "Car"), pick(R.id.et_type, 1));
        assertEquals("Car", ((TextView) screen.findViewById(R.id.et_type)).getText().toString());
        assertEquals(List.of("Jakarta", "Bandung", "Surabaya"), pick(R.id.et_area, 2));
        assertEquals("Surabaya", ((TextView) screen.findViewById(R.id.et_area)).getText().toString());
    }

    @Test
    public void nikLookupFillsAndLocksOrClears() {
        EditText name = screen.findViewById(R.id.et_name);
        ((EditText) screen.findViewById(R.id.et_nik)).setText("3171010101900001");
        screen.findViewById(R.id.btn_check).performClick();
        // A known NIK fills the name and email, and the null key listener leaves the name field
        // read-only.
        Server.idleUntil(() -> name.length() > 0);
        assertEquals("Siti Aminah", name.getText().toString());
        assertEquals("siti@example.com", ((EditText) screen.findViewById(R.id.et_mail)).getText().toString());
        assertNull(name.getKeyListener());

        ((EditText) screen.findViewById(R.id.et_nik)).setText("0000");
        screen.findViewById(R.id.btn_check).performClick();
        Server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("NIK not registered", ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());
        assertNotNull(name.getKeyListener());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_mail)).getText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) screen.findViewById(R.id.et_phone)).getInputType());
    }

    @Test
    public void eachMissingFieldShowsItsMessageInOrder() {
        // With nothing chosen, the vehicle type is checked before any text field.
        signUp("");
        assertEquals("Choose a vehicle type", ShadowToast.getTextOfLatestToast());
        pick(R.id.et_type, 0);
        // Each step adds one more valid field so that the next rule fails. The password length
        // rule reports after the plate check. "sandi" (five characters) passes the empty-password
        // check, the empty plate fails first, and only once the plate "D 1 RN" is filled does the
        // six-character minimum show.
        String[][] steps = {
                {"", "Name is required"},
                {"Rina|", "Email is required"},
                {"Rina|rina", "Email is not valid"},
                {"Rina|rina@example.com|", "Phone number is required"},
                {"Rina|rina@example.com|0813555", "Phone number must have at least 8 digits"},
                {"Rina|rina@example.com|081355550000|", "Address is required"},
                {"Rina|rina@example.com|081355550000|Jl. Dago 2|", "Password harus diisi"},
                {"Rina|rina@example.com|081355550000|Jl. Dago 2|sandi|", "Plat Nomor kendaraan harus diisi"},
                {"Rina|rina@example.com|081355550000|Jl. Dago 2|sandi|D 1 RN", "Password minimum 6 characters"},
                {"Rina|rina@example.com|081355550000|Jl. Dago 2|sandi12|D 1 RN|", "Nama Kendaraan kendaraan harus diisi"},
                {"Rina|rina@example.com|081355550000|Jl. Dago 2|sandi12|D 1 RN|Honda|", "Warna kendaraan harus diisi"},
                {"Rina|rina@example.com|081355550000|Jl. Dago 2|sandi12|D 1 RN|Honda|Red|", "Tahun produksi kendaraan harus diisi"},
        };
        for (String[] step : steps) {
            signUp(step[0]);
            // The typed input is the assertion message, naming the step that failed.
            assertEquals(step[0], step[1], ShadowToast.getTextOfLatestToast());
        }
        // what the user typed stays for the next try
        assertEquals("Rina", ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void signUpStoresTheChosenAreaAndTheDriverCanLogIn() throws Exception {
        pick(R.id.et_type, 0);
        // Area row 1 is Bandung, which the account record is expected to hold as id_area "2".
        pick(R.id.et_area, 1);
        signUp("Rina|rina@example.com|081355550001|Jl. Dago 2|sandi12|D 1 RN|Honda|Red|2021");
        assertEquals("Registration successful, please log in", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Logging in with the new phone and password proves the account exists; the returned key
        // then fetches its record from base_url.
        String key = Server.login("081355550001", "sandi12");
        try (InputStream in = new URL(screen.getString(R.string.base_url) + "profile/dataaccount.php?key=" + key).openStream()) {
            String account = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(account, account.contains("\"id_area\":\"2\"") && account.contains("\"typestore\":\"driver\""));
        }
    }

    @Test
    public void maintenanceUpdateAndEndedSessionAnswersAreRouted() {
        // The status set with outage is expected to answer the calls that follow. 503 must show
        // the maintenance dialog, 426 must start the update screen, and 401 must send the user to
        // login.
        StubServer.outage(503);
        screen.findViewById(R.id.et_type).performClick();
        Server.idleUntil(() -> message(ShadowDialog.getLatestDialog()).length() > 0);
        assertEquals(screen.getString(R.string.msg_maintenance), message(ShadowDialog.getLatestDialog()));
        // Dismissing the dialog keeps the maintenance message from being read again later.
        ShadowDialog.getLatestDialog().dismiss();

        StubServer.outage(426);
        screen.findViewById(R.id.et_area).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        Server.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("id.obdelix.android.feature.update.UpdateActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        StubServer.outage(401);
        ((EditText) screen.findViewById(R.id.et_nik)).setText("3171010101900001");
        screen.findViewById(R.id.btn_check).performClick();
        Server.idleUntil(screen::isFinishing);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals("id.obdelix.android.feature.loginDriver.LoginDriverActivity", login.getComponent().getClassName());
        // After the 401 the sign-up screen finishes and opens login with the task cleared.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
