package id.obdelix.android.dispatch.sheets;

import static id.obdelix.android.feature.home.HomeFragmentTest.next;
import static id.obdelix.android.feature.main.MainActivityTest.home;
import static id.obdelix.android.feature.main.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.dialog.*;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.registerDriver.RegisterActivity;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;
import id.obdelix.android.models.transaction.DetailTransaction;
import id.obdelix.android.utils.AppSession;

/** The pickers', payment, transaction and menu sheets' dispatchers, on the sheets their screens show. */
@RunWith(RobolectricTestRunner.class)
public class SmallSheetsDispatchTest {

    private static <T extends DialogFragment> T shown(FragmentActivity screen, T sheet) {
        Server.idleUntil(() -> sheet.getView() != null && sheet.requireDialog().isShowing());
        return sheet;
    }

    private static <T extends DialogFragment> T find(FragmentActivity screen, String tag) {
        Server.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return shown(screen, (T) screen.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Collapses the sheet, runs the show listener on it and tells whether it opened expanded. */
    private static boolean expands(DialogFragment sheet, DialogInterface.OnShowListener show) {
        BottomSheetBehavior<?> behavior = ((BottomSheetDialog) sheet.requireDialog()).getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show.onShow(sheet.requireDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /** Picks the second row of the sheet's list with the dispatcher. */
    private static void pick(DialogFragment sheet, int mode) {
        RecyclerView list = sheet.requireView().findViewById(R.id.list);
        Server.idleUntil(() -> list.getChildCount() > 1);
        new DialogViewClickListener((BottomSheetDialogFragment) sheet, list.getChildViewHolder(list.getChildAt(1)), mode).onClick(list.getChildAt(1));
        Server.idleUntil(() -> !sheet.isAdded());
    }

    @Test
    public void pickersAndPaymentSheet() {
        Server.start();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.et_type).performClick();
        DialogFragment types = find(register, "typeDialog");
        assertTrue(expands(types, new DialogShowListener(1)));
        pick(types, 1);
        assertEquals("Car", ((TextView) register.findViewById(R.id.et_type)).getText().toString());

        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        VerifyCarActivity verify = Robolectric.buildActivity(VerifyCarActivity.class).setup().get();
        verify.findViewById(R.id.et_type).performClick();
        DialogFragment kinds = find(verify, "type");
        assertTrue(expands(kinds, new DialogShowOptionListener(0)));
        pick(kinds, 2);
        assertEquals("Car", ((TextView) verify.findViewById(R.id.et_type)).getText().toString());

        PaymentDialog payment = PaymentDialog.newInstance();
        payment.setData(new DetailTransaction(), 0);
        payment.show(verify.getSupportFragmentManager(), PaymentDialog.TAG);
        assertTrue(expands(shown(verify, payment), new DialogShowOptionListener(4)));
    }

    @Test
    public void transactionAndMenuSheets() {
        MainActivity activity = open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        TextView name = home(activity).requireView().findViewById(R.id.tv_name);
        TransactionDialog filter = TransactionDialog.newInstance();
        filter.show(home(activity).getChildFragmentManager(), null);
        name.setText("");
        new MenuTransactionClickListener(2).onClick(shown(activity, filter).requireView().findViewById(R.id.btn_filter));
        Server.idleUntil(() -> name.getText().toString().equals("Toko Budi") && !filter.isAdded());
        TransactionDialog reset = TransactionDialog.newInstance();
        reset.show(home(activity).getChildFragmentManager(), null);
        new MenuOptionClickListener(3).onClick(shown(activity, reset).requireView().findViewById(R.id.btn_reset));
        Server.idleUntil(() -> !reset.isAdded());

        MenuDialog close = MenuDialog.newInstance();
        close.show(activity.getSupportFragmentManager(), null);
        new MenuDialogClickListener(shown(activity, close), 0).onClick(close.requireView().findViewById(R.id.close_btn));
        Server.idleUntil(() -> !close.isAdded());
        MenuDialog logout = MenuDialog.newInstance();
        logout.show(activity.getSupportFragmentManager(), null);
        next(activity);
        new MenuDialogClickListener(shown(activity, logout), 1).onClick(logout.requireView().findViewById(R.id.btn_logout));
        Server.idleUntil(() -> !logout.isAdded());
        assertEquals(LoginDriverActivity.class.getName(), next(activity).getComponent().getClassName());
        assertNull(new AppSession().getToken(activity));
    }
}
