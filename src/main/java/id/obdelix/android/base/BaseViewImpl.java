package id.obdelix.android.base;

import android.view.View;

/**
 * What every screen offers its presenter. Java, so that Kotlin callers may read
 * getParentLayout() as view.parentLayout.
 */
public interface BaseViewImpl {

    void showLoadingDialog();

    void hideLoadingDialog();

    void showToast(String message);

    View getParentLayout();
}
