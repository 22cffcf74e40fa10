/*
 * Checks that AdapterClickListener, MultiCallback and PhotoChooserDialogClickListener, each built
 * with a target and an int code, repeat what a screen's own list taps, pull-to-refresh, photo
 * choices and dialog buttons do. The first test works on a logged-in driver's MainActivity. A
 * driver order tap starts DetailActivity, and duty is switched on by the screen's button and off
 * again through the dialog code. The news tab is then refreshed and an item opened, and a last
 * code replaces the activity and stores "in" as the language. The second test uses a bare
 * activity, the verify list and the posting list, waiting on results with Server.idleUntil, which
 * pumps the main looper for up to ten seconds.
 */
package id.obdelix.android.dispatch;

import static id.obdelix.android.dispatch.ScreenClickListenerTest.launch;
import static id.obdelix.android.feature.main.MainActivityTest.home;
import static id.obdelix.android.feature.main.MainActivityTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.click.AdapterClickListener;
import id.obdelix.android.callback.MultiCallback;
import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.book.detail.DetailActivity;
import id.obdelix.android.feature.chat.posting.list.PostingListActivity;
import id.obdelix.android.feature.choosephotohelper.ChoosePhotoHelperAll;
import id.obdelix.android.feature.choosephotohelper.PhotoChooserDialogClickListener;
import id.obdelix.android.feature.hotNews.view.ViewNewsActivity;
import id.obdelix.android.feature.main.MainActivity;
import id.obdelix.android.feature.main.MainActivityTest;
import id.obdelix.android.feature.news.NewsFragment;
import id.obdelix.android.feature.verify.list.VerifyListActivity;
import id.obdelix.android.models.news.News;
import id.obdelix.android.models.order.Order;

/** The list, refresh, photo and dialog codes do what the launched screens' own lists and dialogs do. */
@RunWith(RobolectricTestRunner.class)
public class ListAndDialogDispatchTest {

    @Before
    public void setUp() {
        // Both tests open screens that call the stub server, so it is started before each one.
        Server.start();
    }

    /**
     * Reads from the home fragment's view, which exists only once the fragment has created it;
     * requireView throws before then.
     */
    private static View homeView(MainActivity main, int id) {
        return home(main).requireView().findViewById(id);
    }

    /** Any dialog the code's handler can close. */
    private static DialogInterface dialog(Context context) {
        // A plain shown dialog gives each handler under test a real DialogInterface to dismiss.
        return new AlertDialog.Builder(context).setMessage("?").show();
    }

    @Test
    public void codesOnTheMainScreenDoWhatItsListsAndDialogsDo() {
        ActivityController<MainActivity> controller = MainActivityTest.open(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        MainActivity main = controller.get();
        Order order = new Order();
        order.setTitle("INV-7001");
        // Drops intents started earlier, so the next one read is the one this click produces.
        shadowOf(main).clearNextStartedActivities();
        // Code 11 with the driver adapter and an order titled "INV-7001" must start DetailActivity
        // carrying that title as the "id" extra, as a tap on the driver list does.
        new AdapterClickListener(home(main).getDriverAdapter(), order, 11).onClick(homeView(main, R.id.rv_list3));
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("INV-7001", track.getStringExtra("id"));

        // on duty by the screen's own button, off duty again through the dialog code
        homeView(main, R.id.btn_active).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server answer to the positive button swaps the shown button to btn_nonactive; that
        // swap is awaited before the dialog code runs.
        Server.idleUntil(() -> homeView(main, R.id.btn_nonactive).getVisibility() == View.VISIBLE);
        // Code 3 on the home fragment, answered with the positive button, turns duty off again,
        // which shows as btn_active coming back.
        new PhotoChooserDialogClickListener(home(main), 3).onClick(dialog(main), DialogInterface.BUTTON_POSITIVE);
        Server.idleUntil(() -> homeView(main, R.id.btn_active).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.navigation_news).performClick();
        // The news fragment is created only after the tab click has run on the looper, so it is
        // awaited rather than read at once.
        Server.idleUntil(() -> visible(main, NewsFragment.class) != null);
        NewsFragment newsTab = visible(main, NewsFragment.class);
        SwipeRefreshLayout refresh = newsTab.requireView().findViewById(R.id.sw_refresh);
        RecyclerView list = newsTab.requireView().findViewById(R.id.rv_list);
        // The first load must end with items first; otherwise the refresh below could overlap it,
        // and the isRefreshing check would prove nothing.
        Server.idleUntil(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() > 0);
        // Code 17 on the news fragment starts a reload at once, so the spinner is on before the
        // looper runs again.
        new MultiCallback(newsTab, 17).onRefresh();
        assertTrue(refresh.isRefreshing());
        Server.idleUntil(() -> !refresh.isRefreshing());

        News news = new News();
        news.setTitle("Safety first");
        // Code 7 with the news list's adapter and this item opens ViewNewsActivity with the same
        // item as the "data" extra.
        new AdapterClickListener(list.getAdapter(), news, 7).onClick(list);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewNewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Safety first", ((News) open.getSerializableExtra("data")).getTitle());

        // Code 9 on the activity, answered with item 1, picks a language: "in" is stored under
        // "My_Lang" in the "Settings" preferences and the activity is replaced.
        new PhotoChooserDialogClickListener(main, 9).onClick(dialog(main), 1);
        // The controller returning a different instance shows that the activity was recreated.
        Server.idleUntil(() -> controller.get() != main);
        assertEquals("in", main.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", ""));
    }

    @Test
    public void photoAndRefreshCodesDoWhatTheirScreensDo() throws Exception {
        AppCompatActivity screen = launch(AppCompatActivity.class);
        List<String> picked = new ArrayList<>();
        ChoosePhotoHelperAll helper = ChoosePhotoHelperAll.with(screen).asFilePath().build(picked::add);
        // Code 0 with a file-path helper, answered with item 2 of the chooser, delivers exactly
        // one null path to the callback.
        new PhotoChooserDialogClickListener(helper, 0).onClick(dialog(screen), 2);
        assertEquals(1, picked.size());
        assertNull(picked.get(0));

        // The verify list needs a driver session before it opens.
        Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        VerifyListActivity verify = launch(VerifyListActivity.class);
        SwipeRefreshLayout refresh = verify.findViewById(R.id.sw_refresh);
        // The first load must end, so the refresh observed below is the one the code starts.
        Server.idleUntil(() -> !refresh.isRefreshing());
        // Code 99 on the verify list starts a reload, so the spinner is on at once.
        new MultiCallback(verify, 99).onRefresh();
        assertTrue(refresh.isRefreshing());
        Server.idleUntil(() -> !refresh.isRefreshing());

        PostingListActivity posting = launch(PostingListActivity.class);
        // Writes a real 64 by 48 JPEG, so the path handed over names a decodable image.
        File picture = File.createTempFile("post", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Code 10 passes the path as the chosen photo; the posting screen then hides its camera
        // placeholder.
        new MultiCallback(posting, 10).onChoose(picture.getPath());
        Server.idleUntil(() -> posting.findViewById(R.id.iv_camera).getVisibility() == View.GONE);
    }
}
