package id.obdelix.android.feature.topup.data;

/**
 * The values the presenter reads back from the top-up screen. Java, so that the presenter may read
 * them as view.totalValue and view.bankValue.
 */
public interface DetailViewValues {

    String getTitleValue();

    String getBankValue();

    double getTotalValue();
}
