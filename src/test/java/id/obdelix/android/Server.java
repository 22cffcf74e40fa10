package id.obdelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Observable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import id.obdelix.android.models.user.Login;
import id.obdelix.android.models.user.UserRestModel;
import id.obdelix.android.feature.loginDriver.LoginDriverInteractor;
import server.StubServer;

/** Test helpers: stubs/server in this process, waiting for answers, and logging in. */
public final class Server {

    public static final String USER_PHONE = "081234567890";
    public static final String USER_PASSWORD = "rahasia1";
    public static final String DRIVER_PHONE = "081299990000";
    public static final String DRIVER_PASSWORD = "rahasia2";

    private Server() {
    }

    public static void start() {
        try {
            StubServer.start(StubServer.DEFAULT_PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first answer of a call, delivered on the main looper as the app gets it; an error is thrown. */
    public static <T> T answer(Observable<T> call) {
        List<T> values = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        call.subscribe(values::add, errors::add);
        idleUntil(() -> !values.isEmpty() || !errors.isEmpty());
        if (!errors.isEmpty()) throw new IllegalStateException(errors.get(0));
        return values.get(0);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in with the app's own call and keeps the session as the login screen does. */
    public static String login(String phone, String password) {
        Login login = answer(new UserRestModel(App.getInstance()).login(phone, password)).get(0);
        new LoginDriverInteractor(null).saveSession(login);
        return login.getKey();
    }
}
