/*
 * Tests PostingListActivity, the posting feed, opened the way the chat page opens it, against a
 * local server logged in as the driver. A ChatRestModel, with its calls resolved through
 * Server.answer, adds posts on the server and counts them, so the feed can be compared with what
 * the server holds. The tests cover the ten-second reload and its stop once the comments page
 * opens, the compose panel's character counter and sending a post with a picture, and a row's
 * like, report and picture actions.
 */
package id.obdelix.android.feature.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import id.obdelix.android.R;
import id.obdelix.android.Server;
import id.obdelix.android.feature.chat.display.DisplayActivity;
import id.obdelix.android.feature.chat.list.ChatListActivity;
import id.obdelix.android.feature.chat.posting.coment.ComentListActivity;
import id.obdelix.android.feature.chat.posting.list.PostingListActivity;
import id.obdelix.android.feature.topup.PhotoPick;
import id.obdelix.android.models.chat.Chat;
import id.obdelix.android.models.chat.ChatRestModel;

/** The posting feed against stubs/server, reached from the chat page. */
@RunWith(RobolectricTestRunner.class)
public class PostingListTest {

    private String key;
    /**
     * Built fresh for each test on the application context; it is used both to add posts and to
     * count them.
     */
    private ChatRestModel posts;

    @Before
    public void setUp() {
        Server.start();
        key = Server.login(Server.DRIVER_PHONE, Server.DRIVER_PASSWORD);
        posts = new ChatRestModel(RuntimeEnvironment.getApplication());
    }

    /** The chat page's posting row opens the feed, which loads the posts. */
    private static PostingListActivity open() {
        // The chat page is built only to capture the intent its posting row starts; the feed is
        // then built from that intent, so it gets the same extras.
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        chat.findViewById(R.id.ll_posting).performClick();
        Intent feed = shadowOf(chat).getNextStartedActivity();
        PostingListActivity screen = Robolectric.buildActivity(PostingListActivity.class, feed).setup().get();
        // open returns only after the first load has shown at least one post, so the server must
        // hold one.
        Server.idleUntil(() -> screen.getAdapter().getItemCount() > 0);
        return screen;
    }

    private static View row(PostingListActivity screen, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so this is used only
        // for position 0, which is on screen.
        return ((RecyclerView) screen.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private int serverCount() {
        // Asks the server each time, so the count includes posts added during the test.
        return Server.answer(posts.gets(key)).size();
    }

    /** Lets the app's clock run on, then waits for a reload that was asked. */
    private static void tenSecondsLater() {
        // Only advances the main looper clock so a scheduled reload fires; callers then wait for
        // its result themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void loadsThePostsAndReloadsEveryTenSecondsUntilAnotherPageOpens() {
        PostingListActivity screen = open();
        // Equal right away, because open already waited for the first load.
        assertEquals(serverCount(), screen.getAdapter().getItemCount());

        Server.answer(posts.add(key, "Flooding near Kemang", null));
        tenSecondsLater();
        Server.idleUntil(() -> screen.getAdapter().getItemCount() == serverCount());
        // After the reload the newest post is first in the feed.
        assertEquals("Flooding near Kemang", screen.getAdapter().getItems().get(0).getDetail());

        // the comments page takes the post, and the feed stops reloading
        row(screen, 0).findViewById(R.id.btn_coment).performClick();
        Intent coments = shadowOf(screen).getNextStartedActivity();
        // The comments page receives the whole post as a Serializable "data" extra, not only its
        // id.
        Chat post = (Chat) coments.getSerializableExtra("data");
        assertEquals("Flooding near Kemang", post.getDetail());
        ComentListActivity page = Robolectric.buildActivity(ComentListActivity.class, coments).setup().get();
        assertEquals("Flooding near Kemang", ((TextView) page.findViewById(R.id.tv_detail)).getText().toString());

        int shown = screen.getAdapter().getItemCount();
        Server.answer(posts.add(key, "Nobody sees this yet", null));
        tenSecondsLater();
        // Nothing marks a reload that should not happen, so the test idles for one real second; a
        // reload in that time would change the count.
        long end = System.currentTimeMillis() + 1000;
        Server.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(shown, screen.getAdapter().getItemCount());
    }

    @Test
    public void composeCountsWhatIsLeftAndSendsThePostWithItsPicture() throws Exception {
        PostingListActivity screen = open();
        screen.findViewById(R.id.btn_posting).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_chat).getVisibility());
        EditText text = screen.findViewById(R.id.et_chat);
        TextView counter = screen.findViewById(R.id.et_count);
        text.setText("0123456789012345678901234567890123456789");
        // The counter shows 160 minus the length: 40 characters leave 120.
        assertEquals("120 characters left", counter.getText().toString());
        // new String(new char[159]) holds 159 NUL characters, which replace turns into 159 x's;
        // the append then makes exactly 160.
        text.setText(new String(new char[159]).replace('\0', 'x'));
        text.append("x");
        assertEquals("Maximum: 160 characters", counter.getText().toString());

        // Text of spaces only is rejected like empty text.
        text.setText("   ");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("Write something first", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_close).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_chat).getVisibility());
        text.setText("Toll road is clear now");
        PhotoPick.pick(screen, screen.findViewById(R.id.btn_camera));
        // iv_camera going hidden is taken as the sign that the picked photo is attached.
        Server.idleUntil(() -> screen.findViewById(R.id.iv_camera).getVisibility() == View.GONE);
        screen.findViewById(R.id.btn_send).performClick();
        // The sent post appears first in the feed with its picture reference set.
        Server.idleUntil(() -> "Toll road is clear now".equals(screen.getAdapter().getItems().get(0).getDetail()));
        assertNotNull(screen.getAdapter().getItems().get(0).getDetail_images());
        // After sending, et_content is shown again and the input is cleared.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_content).getVisibility());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void likeReportAndViewThePicture() throws Exception {
        // ImageIO writes a real 8×8 JPEG, so the upload is a valid picture.
        File picture = File.createTempFile("post", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The post is added before open, so it is the first row when the feed loads.
        Server.answer(posts.add(key, "Look at this jam", picture.getPath()));
        PostingListActivity screen = open();
        Chat post = screen.getAdapter().getItems().get(0);
        assertEquals("Look at this jam", post.getDetail());

        row(screen, 0).findViewById(R.id.btn_like).performClick();
        // The like count comes back as the string "1", not a number.
        Server.idleUntil(() -> "1".equals(screen.getAdapter().getItems().get(0).getLikes()));
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());

        String[] reasons = {"Hoax", "Violence", "Racism", "Other"};
        // Reason i is chosen by list position i in the report dialog, and the toast names the
        // reason sent.
        for (int i = 0; i < reasons.length; i++) {
            row(screen, 0).findViewById(R.id.btn_report).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getListView().performItemClick(null, i, i);
            String sent = "Report sent: " + reasons[i];
            // Each report's toast is awaited before the next dialog opens, so every reason is
            // checked on its own.
            Server.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        }

        row(screen, 0).findViewById(R.id.iv_images).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        // The viewer receives the post's image reference unchanged in the "img" extra.
        assertEquals(post.getDetail_images(), image.getStringExtra("img"));
        assertTrue(Robolectric.buildActivity(DisplayActivity.class, image).setup().get().findViewById(R.id.iv_image).isShown());
    }
}
