package app.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import id.obdelix.android.feature.balanceHistory.transaction.TransactionAdapter;
import id.obdelix.android.feature.chat.chatUser.ChatAdapter;
import id.obdelix.android.feature.chat.chatUser.DetailAdapter;
import id.obdelix.android.feature.chat.list.ChatListAdapter;
import id.obdelix.android.feature.choose.city.ChooseCityAdapter;
import id.obdelix.android.feature.choose.kurir.ChooseKurirAdapter;
import id.obdelix.android.feature.choose.store.ChooseStoreAdapter;
import id.obdelix.android.feature.dataOrder.list.PaxAdapter;
import id.obdelix.android.feature.filterDate.monthly.MonthlyAdapter;
import id.obdelix.android.feature.filterDate.weekly.WeeklyAdapter;
import id.obdelix.android.feature.home.OrderAdapter;
import id.obdelix.android.feature.news.NewsAdapter;
import id.obdelix.android.models.FilterDialogDate;
import id.obdelix.android.models.chat.DetailChat;
import id.obdelix.android.models.checkIn.CheckIn;
import id.obdelix.android.models.city.City;
import id.obdelix.android.models.news.News;
import id.obdelix.android.models.order.Order;
import id.obdelix.android.models.price.Price;
import id.obdelix.android.models.staff.Staff;
import id.obdelix.android.models.store.Store;
import id.obdelix.android.models.transaction.Transaction;

/**
 * One listener per bound item. It holds the adapter, the item and a code that picks the static
 * handler. The code and the object types must agree, or onClick throws ClassCastException on the
 * first click, not at construction.
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final int clickType;

    /**
     * Nothing is checked here. A null adapter or item reaches the handler as null, because casting
     * null never fails in Java.
     */
    public AdapterClickListener(RecyclerView.Adapter adapter, Object item, int clickType) {
        this.clickType = clickType;
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        // clickType selects which adapter's item handler receives the click
        switch (clickType) {
            // Codes 0 to 11 each bind one fixed adapter class. Callers pass these numbers
            // directly, so renumbering a case silently reroutes their clicks.
            case 0:
                TransactionAdapter.ViewHolder.handleItemClick((TransactionAdapter)adapter,(Transaction)item,v);
                break;
            // ChatAdapter receives a Price item, not a chat model.
            case 1:
                ChatAdapter.ViewHolder.handleItemClick((ChatAdapter)adapter,(Price)item,v);
                break;
            // Codes 2 and 3 go to two different DetailAdapter classes in separate packages with
            // the same item type. Swapping them still compiles, and the mistake shows up only as a
            // failed adapter cast.
            case 2:
                DetailAdapter.ViewHolder.handleItemClick((DetailAdapter)adapter,(DetailChat.Data)item,v);
                break;
            case 3:
                id.obdelix.android.feature.chat.detail.DetailAdapter.ViewHolder.handleItemClick((id.obdelix.android.feature.chat.detail.DetailAdapter)adapter,(DetailChat.Data)item,v);
                break;
            case 4:
                ChatListAdapter.ViewHolder.handleItemClick((ChatListAdapter)adapter,(Staff)item,v);
                break;
            case 5:
                ChooseCityAdapter.ViewHolder.handleItemClick((ChooseCityAdapter)adapter,(City)item,v);
                break;
            case 6:
                ChooseKurirAdapter.ViewHolder.handleItemClick((ChooseKurirAdapter)adapter, (Staff) item,v);
                break;
            case 7:
                ChooseStoreAdapter.ViewHolder.handleItemClick((ChooseStoreAdapter)adapter,(Store)item,v);
                break;
            case 8:
                PaxAdapter.ViewHolder.handleItemClick((PaxAdapter)adapter,(CheckIn)item,v);
                break;
            case 9:
                MonthlyAdapter.ViewHolder.handleItemClick((MonthlyAdapter)adapter,(FilterDialogDate)item,v);
                break;
            case 10:
                WeeklyAdapter.ViewHolder.handleItemClick((WeeklyAdapter)adapter,(FilterDialogDate)item,v);
                break;
            case 11:
                OrderAdapter.ViewHolder.handleItemClick((OrderAdapter)adapter,(Order)item,v);
                break;
            // Every other code, including negatives and values above 11, lands here. A wrong code
            // therefore fails with ClassCastException instead of being ignored.
            default:
                NewsAdapter.ViewHolder.handleItemClick((NewsAdapter)adapter,(News)item,v);
                break;
        }
    }
}
