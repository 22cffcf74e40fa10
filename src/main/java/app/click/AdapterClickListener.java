package app.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import id.obdelix.android.feature.balanceHistory.transaction.TransactionAdapter;
import id.obdelix.android.feature.home.DriverAdapter;
import id.obdelix.android.feature.news.NewsAdapter;
import id.obdelix.android.models.news.News;
import id.obdelix.android.models.order.Order;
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
            // Codes 0 and 11 each bind one fixed adapter class. Callers pass these numbers
            // directly, so renumbering a case silently reroutes their clicks.
            case 0:
                TransactionAdapter.ViewHolder.handleItemClick((TransactionAdapter)adapter,(Transaction)item,v);
                break;
            case 11:
                DriverAdapter.ViewHolder.handleItemClick((DriverAdapter)adapter,(Order)item,v);
                break;
            // Every other code, including negatives and values above 11, lands here. A wrong code
            // therefore fails with ClassCastException instead of being ignored.
            default:
                NewsAdapter.ViewHolder.handleItemClick((NewsAdapter)adapter,(News)item,v);
                break;
        }
    }
}
