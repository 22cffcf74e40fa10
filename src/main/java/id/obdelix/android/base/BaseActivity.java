package id.obdelix.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import id.obdelix.android.R;
import id.obdelix.android.feature.loginDriver.LoginDriverActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.update.UpdateActivity;

/**
 * Parent of the screens: sets the layout, creates the presenter, then lets the screen start up.
 * Also the loading dialog, the toast, the keyboard and the ways out to login, main, update and
 * maintenance. Java, so that screens may read the presenter as presenter or getPresenter().
 */
public abstract class BaseActivity<P extends BasePresenter<?>, V extends BaseViewImpl> extends AppCompatActivity
        implements BaseViewImpl {

    private P presenter;
    private AlertDialog loadingDialog;
    private AlertDialog maintenanceDialog;
    private boolean updateOpen;

    protected abstract int createLayout();

    protected abstract P createPresenter();

    protected abstract void startingUpActivity(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createLayout());
        presenter = createPresenter();
        startingUpActivity(savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public View getParentLayout() {
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this)
                    .setView(new ProgressBar(this))
                    .setCancelable(false)
                    .create();
        }
        if (!loadingDialog.isShowing() && !isFinishing()) loadingDialog.show();
    }

    /** Safe to call when nothing is showing. */
    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
    }

    public void restartLoginActivity() {
        restart(LoginDriverActivity.class);
    }

    public void restartMainActivity() {
        restart(MainActivity.class);
    }

    /** Calls that fail together open one update screen; coming back to this screen allows the next. */
    public void openUpdateActivity() {
        if (updateOpen) return;
        updateOpen = true;
        startActivity(new Intent(this, UpdateActivity.class));
    }

    /** There is no maintenance screen: the server's state is told in a dialog, one at a time. */
    public void openMaintenanceActivity() {
        hideLoadingDialog();
        if (maintenanceDialog != null && maintenanceDialog.isShowing()) return;
        maintenanceDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_maintenance)
                .setMessage(R.string.msg_maintenance)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void restart(Class<? extends Activity> screen) {
        if (isFinishing()) return;
        Intent intent = new Intent(this, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateOpen = false;
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
