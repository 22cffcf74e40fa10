/*
 * Runs each REST model of the app through answer(...) against the server that Server.start
 * launches before every test. Each test checks the success messages and returned rows, and checks
 * each refused request's error code and text through assertError. Tests that act for an account
 * first get a key from Server.login with the preset driver or user phone and password, then pass
 * that key to every model call. Some tests change server data: they pay an order, spend balance or
 * add a verification.
 */
package id.obdelix.android.models;

import static id.obdelix.android.Server.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import id.obdelix.android.Server;
import id.obdelix.android.models.book.Book;
import id.obdelix.android.models.checkIn.CheckIn;
import id.obdelix.android.models.checkIn.CheckInRestModel;
import id.obdelix.android.models.city.City;
import id.obdelix.android.models.city.CityRestModel;
import id.obdelix.android.models.city.Type;
import id.obdelix.android.models.store.StoreRestModel;
import id.obdelix.android.models.transaction.RequestTransaction;
import id.obdelix.android.models.transaction.TransactionRestModel;
import id.obdelix.android.models.user.Login;
import id.obdelix.android.models.user.User;
import id.obdelix.android.models.user.UserRestModel;
import id.obdelix.android.models.verify.Verify;
import id.obdelix.android.models.verify.VerifyRestModel;
import id.obdelix.android.rest.entity.RestException;

/** The app's RestModels against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    private Context context;
    private UserRestModel users;

    @Before
    public void setUp() {
        Server.start();
        context = RuntimeEnvironment.getApplication();
        users = new UserRestModel(context);
    }

    @Test
    public void driverSignsUpThenLogsIn() {
        // A successful sign-up answers with a message only, not a key; the account can then log in
        // with the phone number and password just given.
        Message message = answer(users.register("Motorbike", "Dewi Lestari", "dewi", "dewi@example.com", "081311112222",
                "sandi123", "Jl. Melati 3", "3171010101900009", "Rudi", "", "B 7777 DL", "Honda", "Red", "2022", "2"));
        assertEquals("Registration successful, please log in", message.getMessage());

        // Login answers a list rather than throwing. A match gives one row with a fresh key, and a
        // wrong password gives an empty list, as the last assertion checks.
        List<Login> login = answer(users.login("081311112222", "sandi123"));
        assertEquals(1, login.size());
        assertNotNull(login.get(0).getKey());
        // The server makes every signed-up account a driver, whatever vehicle type was sent.
        assertEquals("driver", login.get(0).getTypestore());
        assertTrue(answer(users.login("081311112222", "wrong-password")).isEmpty());
    }

    @Test
    public void signUpRejectsAnUnknownAreaAndATakenPhone() {
        // The server checks for a taken phone or username before the area. So the first call, with
        // a free phone and an empty last argument, fails on the area, and the second, reusing the
        // preset driver's phone, fails as a duplicate.
        assertError(400, "Area not found", () -> answer(users.register("Car", "Eko", "eko", "eko@example.com", "081322223333",
                "sandi123", "Jl. A", "", "", "", "B 1 EK", "Toyota", "Black", "2020", "")));
        assertError(400, "This account is already registered", () -> answer(users.register("Car", "Andi", "andi2", "a@example.com",
                Server.DRIVER_PHONE, "sandi123", "Jl. A", "", "", "", "B 1 EK", "Toyota", "Black", "2020", "1")));
    }

    @Test
    public void nikLookupFindsTheCitizenOrAnswersNotFound() {
        List<User> found = answer(users.getNik("3171010101900001"));
        assertEquals("Siti Aminah", found.get(0).getFull_name());
        // An unknown NIK is an error with code 404, not an empty list as for a failed login.
        assertError(404, "NIK not registered", () -> answer(users.getNik("0000")));
    }

    @Test
    public void areasAndVehicleTypesComeFromTheServer() {
        CityRestModel cities = new CityRestModel(context);
        List<City> areas = answer(cities.getArea());
        assertEquals("Jakarta", areas.get(0).getName_city());
        List<Type> types = answer(cities.getTypes());
        assertEquals("Motorbike", types.get(0).getName_type());
        // getType takes a key while getTypes does not; both read the same vehicle type table, so
        // their sizes match.
        String key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        assertEquals(types.size(), answer(cities.getType(key)).size());
    }

    @Test
    public void verificationAddedThenListed() throws IOException {
        String key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        VerifyRestModel verify = new VerifyRestModel(context);
        // The content does not matter here; the test only needs a file to upload.
        File photo = File.createTempFile("vehicle", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        assertEquals("Verification sent", answer(verify.add(key, "2", photo.getPath())).getMessage());
        // Without a photo the request is refused after the type check and before any row is
        // written, so this call adds no verification.
        assertError(400, "Photo is required", () -> answer(verify.add(key, "2", null)));

        List<Verify> list = answer(verify.gets(key));
        // The account may already have verifications, and new ones are appended to the table, so
        // the one just added is the last of the list.
        Verify last = list.get(list.size() - 1);
        assertEquals("2", last.getType());
        assertTrue(last.getVehicle_photo().startsWith("http://localhost:8089/uploads/"));
    }

    @Test
    public void barcodeSearchThenCheckInPayment() {
        String key = Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
        CheckInRestModel checkIns = new CheckInRestModel(context);
        CheckIn order = answer(checkIns.searchByBarcode(key, "INV-5001")).get(0);
        assertEquals("Rina Marlina", order.getName_customer());
        // An unknown invoice is a 404 whose text names the code that was searched.
        assertError(404, "Order INV-0 not found", () -> answer(checkIns.searchByBarcode(key, "INV-0")));

        assertEquals("Payment successful", answer(checkIns.add(key, "INV-5001", "-6.2", "106.8")).getMessage());
        // The first payment marks the order paid, so paying the same invoice again is refused.
        assertError(400, "This order is already paid", () -> answer(checkIns.add(key, "INV-5001", "-6.2", "106.8")));
    }

    @Test
    public void locationSavedAndEmptyFieldsRefused() {
        String key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        StoreRestModel stores = new StoreRestModel(context);
        assertEquals("Location saved", answer(stores.saveLocation(key, "Jl. Medan Merdeka", "-6.1754", "106.8272")).getMessage());
        assertError(400, "Pick a location first", () -> answer(stores.saveLocation(key, "", "", "")));
    }

    @Test
    public void forgotPasswordChecksEmailAndUser() {
        assertEquals("A new password has been sent to budi@example.com",
                answer(users.forgotPassword("budi@example.com", Server.USER_PHONE)).getMessage());
        assertError(404, "No account has this email and phone number",
                () -> answer(users.forgotPassword("other@example.com", Server.USER_PHONE)));
    }

    @Test
    public void orderPlacedFromItsSheetIsPricedKnownAndPaid() {
        String key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        TransactionRestModel transactions = new TransactionRestModel(context);
        RequestTransaction req = new RequestTransaction();
        req.setKey(key);
        req.setId("INV-7004");
        // An order object in the request makes the server treat this as an order placed from its
        // sheet, and payment "saldo" makes it charge the account's balance. Only the id and amount
        // change between the calls below.
        req.setOrder(new Book());
        req.getOrder().setPayment("saldo");
        // No payment_amount is set yet, and the server checks for the price before anything else.
        assertError(400, "The price is missing", () -> answer(transactions.orderDirect(req)));
        req.setPayment_amount(80000.0);
        // 80000 is more than the balance, and the invoice exists, so the balance check is the one
        // that fails.
        assertError(400, "Your balance is too low for this order", () -> answer(transactions.orderDirect(req)));
        req.setId("INV-0000");
        req.setPayment_amount(18000.0);
        // With an unknown invoice the lookup fails before the balance is checked, so even the
        // affordable 18000 gives 404.
        assertError(404, "Order INV-0000 not found", () -> answer(transactions.orderDirect(req)));
        req.setId("INV-7004");
        assertEquals("INV-7004", answer(transactions.orderDirect(req)).getInvoice());
        // The balance falls by the 18000 just paid, so 57000 after means the account held 75000
        // before.
        assertEquals("57000", answer(users.getProfile(key)).get(0).getSaldo());
    }

    @Test
    public void unknownKeyIsUserNotFound() {
        assertError(RestException.CODE_USER_NOT_FOUND, "User not found", () -> answer(users.getProfile("no-such-key")));
    }

    /**
     * fail throws AssertionError, which is not a RuntimeException, so a call that unexpectedly
     * succeeds is reported rather than caught below. A RestException is accepted whether it
     * arrives directly or as the cause of the exception caught.
     */
    private static void assertError(int code, String message, Runnable call) {
        try {
            call.run();
            fail("expected RestException " + code);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            // The caught exception's text is the failure message, so an unexpected exception type
            // shows what was actually thrown.
            assertTrue(cause.toString(), cause instanceof RestException);
            assertEquals(code, ((RestException) cause).getErrorCode());
            assertEquals(message, cause.getMessage());
        }
    }
}
