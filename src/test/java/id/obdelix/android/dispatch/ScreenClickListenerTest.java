/*
 * Checks ScreenClickListener, built with a target and an int code, by clicking it on a real
 * control of each launched screen and asserting the effect that control has. The effect is a
 * started activity or view intent, a new permission request, a confirm dialog, a toast, or a
 * fragment shown. The session changes midway: the first screens need none, the check-in and main
 * screens run as the user, and the verify and point screens run as the driver. The launch and
 * toastSays helpers are also imported by the other dispatch tests.
 */
package id.obdelix.android.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.click.ScreenClickListener;
import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.chat.list.ChatListActivity;
import id.obdelix.android.feature.chat.posting.list.PostingListActivity;
import id.obdelix.android.feature.checkIn.edit.DetailCheckInActivity;
import id.obdelix.android.feature.dialog.MenuDialog;
import id.obdelix.android.feature.forgot.ForgotActivity;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.main.MainActivityTest;
import id.obdelix.android.feature.menu.MenuFragment;
import id.obdelix.android.feature.point.PointActivity;
import id.obdelix.android.feature.registerDriver.RegisterActivity;
import id.obdelix.android.feature.scan.ScanCodeActivity;
import id.obdelix.android.feature.topup.data.DetailActivity;
import id.obdelix.android.feature.update.UpdateActivity;
import id.obdelix.android.feature.verify.add.VerifyCarActivity;
import id.obdelix.android.feature.verify.list.VerifyListActivity;
import id.obdelix.android.models.checkIn.CheckInRestModel;

/** Each kept code does what the launched screen's own control does. */
@RunWith(RobolectricTestRunner.class)
public class ScreenClickListenerTest {

    /**
     * Creates, starts and resumes the activity with the given intent and returns it once setup has
     * run.
     */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) {
        // The intent only names the activity and carries no extras.
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Takes the next started intent off Robolectric's queue. It returns the component's class
        // name, or the action when no component is set, as for an ACTION_VIEW intent, and null
        // when nothing was started.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    static void toastSays(String text) {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing before any toast appears.
        Server.idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static void click(Object target, int code, View control) {
        // A new listener is built on every click, so nothing carries over from one click to the
        // next.
        new ScreenClickListener(target, code).onClick(control);
    }

    @Test
    public void keptCodesDoWhatTheScreensOwnControlsDo() {
        Server.start();
        LoginDriverActivity login = launch(LoginDriverActivity.class);
        // The same code 14 gives a different screen for the register and forgot buttons, so the
        // result depends on the view passed in.
        click(login, 14, login.findViewById(R.id.btn_register));
        assertEquals(RegisterActivity.class.getName(), started(login));
        click(login, 14, login.findViewById(R.id.btn_forgot));
        assertEquals(ForgotActivity.class.getName(), started(login));

        ChatListActivity chat = launch(ChatListActivity.class);
        click(chat, 4, chat.findViewById(R.id.ll_posting));
        assertEquals(PostingListActivity.class.getName(), started(chat));

        ScanCodeActivity scan = launch(ScanCodeActivity.class);
        // Kept for an identity check: a different request object after the click proves the code
        // asked for the permission again.
        ShadowActivity.PermissionsRequest first = shadowOf(scan).getLastRequestedPermission();
        click(scan, 18, scan.findViewById(R.id.permission_btn));
        assertNotSame(first, shadowOf(scan).getLastRequestedPermission());

        UpdateActivity update = launch(UpdateActivity.class);
        click(update, 22, update.findViewById(R.id.btn_update));
        // The update code starts a view intent with no component, so started reports its action.
        assertEquals(Intent.ACTION_VIEW, started(update));

        // The user's session key is also the first argument of the barcode search below.
        String key = Server.login(Server.USER_PHONE, Server.USER_PASSWORD);
        Intent order = new Intent(RuntimeEnvironment.getApplication(), DetailCheckInActivity.class)
                .putExtra("data", Server.answer(new CheckInRestModel(RuntimeEnvironment.getApplication()).searchByBarcode(key, "INV-5001")).get(0));
        DetailCheckInActivity pay = launch(DetailCheckInActivity.class, order);
        click(pay, 5, pay.findViewById(R.id.btn_pay));
        assertEquals(pay.getString(R.string.lbl_notif_confirm_pay), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        DetailActivity topup = launch(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", "TOP-9002"));
        // The top-up detail must load its list before the tap; the code then refuses with a toast
        // because no bank is chosen.
        Server.idleUntil(() -> ((RecyclerView) topup.findViewById(R.id.rv_list2)).getAdapter().getItemCount() > 0);
        click(topup, 21, topup.findViewById(R.id.btn_update_order));
        toastSays("Choose a bank");

        MainActivity main = MainActivityTest.open(Server.USER_PHONE, Server.USER_PASSWORD).get();
        click(main, 15, main.findViewById(R.id.et_photo));
        // Code 15 on the photo field brings up the menu fragment. The loop after this wait drains
        // the started-for-result intents, so the one read after the menu click is the menu's.
        Server.idleUntil(() -> MainActivityTest.visible(main, MenuFragment.class) != null);
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        MenuDialog menu = MenuDialog.newInstance();
        menu.show(main.getSupportFragmentManager(), null);
        Server.idleUntil(() -> menu.getView() != null);
        // Code 8 on the menu dialog's point button closes the dialog and starts PointActivity for
        // a result from the main screen.
        click(menu, 8, menu.requireView().findViewById(R.id.btn_point));
        Server.idleUntil(() -> !menu.isAdded());
        assertEquals(PointActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The verify and point screens need a driver session, so the driver logs in here in place
        // of the user.
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        VerifyListActivity list = launch(VerifyListActivity.class);
        // Code 99 on the add button starts VerifyCarActivity for a result.
        click(list, 99, list.findViewById(R.id.btn_add));
        assertEquals(VerifyCarActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

        VerifyCarActivity car = launch(VerifyCarActivity.class);
        // Code 23 on the type field opens the picker fragment tagged "type".
        click(car, 23, car.findViewById(R.id.et_type));
        Server.idleUntil(() -> car.getSupportFragmentManager().findFragmentByTag("type") != null);

        PointActivity point = launch(PointActivity.class);
        // Saving before a location is picked is refused with a toast.
        click(point, 16, point.findViewById(R.id.btn_save));
        toastSays("Pick a location first");
    }
}
