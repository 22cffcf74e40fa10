package id.obdelix.android.dispatch.sheets;

import static id.obdelix.android.feature.book.detail.TrackingMapTest.open;
import static id.obdelix.android.feature.book.detail.TrackingMapTest.sheetRow;
import static id.obdelix.android.feature.book.detail.TrackingMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.book.detail.DetailActivity;
import id.obdelix.android.feature.dialog.*;
import id.obdelix.android.feature.transaction.successTopup.SuccessActivity;
import id.obdelix.android.models.book.Book;

/** The order sheets' dispatchers on sheets the tracking map shows for INV-7004, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderSheetDispatchTest {

    interface Make<L> {
        L make(BottomSheetDialogFragment sheet, RecyclerView.ViewHolder holder, Book book);
    }

    private DetailActivity map;
    private List<Book> books;

    @Before
    public void setUp() {
        Server.start();
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        map = open("INV-7004");
        sheetRow(map, map.findViewById(R.id.btn_send_order), DetailSendDialog.TAG);
        books = ((DetailSendDialog.ItemAdapter) list(sheet(DetailSendDialog.TAG)).getAdapter()).getData();
    }

    private BottomSheetDialogFragment sheet(String tag) {
        return (BottomSheetDialogFragment) map.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static RecyclerView list(BottomSheetDialogFragment sheet) {
        return sheet.requireView().findViewById(R.id.list);
    }

    private boolean shown(String tag, String price) {
        BottomSheetDialogFragment sheet = sheet(tag);
        return sheet != null && sheet.getView() != null && list(sheet).getChildCount() > 0
                && (price == null || price.equals(text(list(sheet).getChildAt(0), R.id.tv_price)));
    }

    /** A fresh sheet of the tag with the order, as the map shows an answer. */
    private BottomSheetDialogFragment show(String tag) {
        BottomSheetDialogFragment old = sheet(tag);
        if (tag.equals(DetailBookDialog.TAG)) map.openOrder("Detail Order", books, null);
        else if (tag.equals(DetailFoodDialog.TAG)) map.openFood("Detail Order", books, null);
        else map.openSend("Detail Order", books, null);
        Server.idleUntil(() -> sheet(tag) != old && shown(tag, null));
        return sheet(tag);
    }

    private void family(String tag, String voucherTag, DialogInterface.OnShowListener expand,
                        Make<RadioGroup.OnCheckedChangeListener> payment, Make<View.OnClickListener> voucher,
                        Make<View.OnClickListener> order, Make<View.OnClickListener> askConfirm, Make<View.OnClickListener> askFinish,
                        Make<DialogInterface.OnClickListener> confirm, Make<DialogInterface.OnClickListener> finish) {
        BottomSheetDialogFragment sheet = show(tag);
        RecyclerView.ViewHolder holder = list(sheet).getChildViewHolder(list(sheet).getChildAt(0));
        View row = holder.itemView;
        Book book = books.get(0);

        View frame = sheet.requireDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        frame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        expand.onShow(sheet.requireDialog());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);

        if (payment != null) {
            payment.make(sheet, holder, book).onCheckedChanged(row.findViewById(R.id.rg_job), R.id.rb_cod);
            assertEquals(map.getString(R.string.lbl_payment_cod), text(row, R.id.tv_balancetext));
        }
        askFinish.make(sheet, holder, book).onClick(row);
        assertEquals(map.getString(R.string.lbl_notif_finish_button), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        askConfirm.make(sheet, holder, book).onClick(row);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(map.getString(R.string.lbl_notif_confirm_button), shadowOf(alert).getMessage());

        order.make(sheet, holder, book).onClick(row);
        Server.idleUntil(() -> {
            Intent next = shadowOf(map).getNextStartedActivity();
            return next != null && SuccessActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // a voucher asks the price again, which comes back in a new sheet
        ((EditText) row.findViewById(R.id.et_voucher)).setText("HEMAT5");
        voucher.make(sheet, holder, book).onClick(row);
        Server.idleUntil(() -> shown(voucherTag, "Rp 13.000"));

        BottomSheetDialogFragment asked = show(tag);
        confirm.make(asked, null, book).onClick(alert, DialogInterface.BUTTON_POSITIVE);
        Server.idleUntil(() -> "on the way".equals(text(map, R.id.tv_status)));
        assertFalse(asked.isAdded());
        finish.make(show(tag), null, book).onClick(alert, DialogInterface.BUTTON_POSITIVE);
        Server.idleUntil(() -> "finish".equals(text(map, R.id.tv_status)));
    }

    @Test
    public void rideSheetCases() {
        family(DetailBookDialog.TAG, DetailBookDialog.TAG, new DialogShowListener(4),
                (s, h, b) -> new DialogCheckedChangeListener(s, "No Decimal", h, b, 0),
                (s, h, b) -> new DetailBookViewClickListener((DetailBookDialog.ViewHolder) h, (DetailBookDialog) s, 0),
                (s, h, b) -> new DetailBookViewClickListener((DetailBookDialog.ViewHolder) h, (DetailBookDialog) s, 1),
                (s, h, b) -> new DialogBookClickListener(s, b, 0),
                (s, h, b) -> new DialogViewClickListener(s, b, 5),
                (s, h, b) -> new DialogBookConfirmListener(s, b, 0),
                (s, h, b) -> new DialogBookDismissListener(s, b, 0));
    }

    @Test
    public void foodSheetCases() {
        // the priced answer of a courier order opens the send sheet
        family(DetailFoodDialog.TAG, DetailSendDialog.TAG, new DialogShowOptionListener(1), null,
                (s, h, b) -> new DetailFoodViewClickListener((DetailFoodDialog.ViewHolder) h, (DetailFoodDialog) s, 0),
                (s, h, b) -> new DetailFoodViewClickListener((DetailFoodDialog.ViewHolder) h, (DetailFoodDialog) s, 1),
                (s, h, b) -> new DetailFoodPlacesClickListener(s, b, 0),
                (s, h, b) -> new DialogBookClickListener(s, b, 1),
                (s, h, b) -> new DetailFoodConfirmListener((DetailFoodDialog) s, b, 1),
                (s, h, b) -> new DetailFoodConfirmListener((DetailFoodDialog) s, b, 0));
    }

    @Test
    public void sendSheetCases() {
        family(DetailSendDialog.TAG, DetailSendDialog.TAG, new DialogShowOptionListener(2),
                (s, h, b) -> new DialogCheckedChangeListener(s, "No Decimal", h, b, 1),
                (s, h, b) -> new DetailSendViewClickListener((DetailSendDialog.ViewHolder) h, (DetailSendDialog) s, 0),
                (s, h, b) -> new DetailSendViewClickListener((DetailSendDialog.ViewHolder) h, (DetailSendDialog) s, 1),
                (s, h, b) -> new DialogBookClickListener(s, b, 2),
                (s, h, b) -> new DialogViewClickListener(s, b, 6),
                (s, h, b) -> new DialogBookDismissListener(s, b, 1),
                (s, h, b) -> new DialogBookConfirmListener(s, b, 1));
    }
}
