/*
 * Drives the picture-book screen against the stub server's data. The screen is started through its
 * companion start and built from the queued intent, and the test waits until the level label is
 * visible and the grid holds 2 books. The list of albums then filters the grid, a tapped book
 * opens the Flutter preview page with its id, and picking another age level reloads each album
 * with only the books of that level. A second test empties the server's books and expects an empty
 * grid once loading ends. It resets the stub server in a finally block so the change does not leak
 * into other tests.
 */
package cn.gallelia.leo.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.gallelia.leo.R;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;
import testsupport.Ui;

/** Picture books: levels, albums and the book grid from the server; a book opens its Flutter page. */
@RunWith(RobolectricTestRunner.class)
public class TblBookMainActivityTest {

    @Test
    public void showsTheBooksAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TblBookMainActivity.Companion.start(host);
        TblBookMainActivity books = Robolectric.buildActivity(TblBookMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerViewEx list = books.findViewById(R.id.list);
        ListView albums = books.findViewById(R.id.indicator3);
        TextView level = books.findViewById(R.id.level);
        // Waits for the server data to arrive. The default data gives 2 books in the grid and a
        // visible level label set to "全部".
        assertTrue(Ui.idleUntil(() -> list.getAdapter().getItemCount() == 2 && level.getVisibility() == View.VISIBLE));
        assertEquals("全部", level.getText().toString());
        assertEquals(2, albums.getAdapter().getCount());
        // The loading view must be hidden once the data has arrived.
        assertEquals(View.GONE, books.findViewById(R.id.loading_view).getVisibility());

        // The second album: its one book.
        albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, albums.getAdapter().getItemId(1));
        // Filtering by album happens at once, without a further server call, so the count can be
        // checked without idling.
        assertEquals(1, list.getAdapter().getItemCount());

        // Runs 100 ms of posted work so the grid has a laid-out child before getChildAt(0) is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(0).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/book_preview", page.getStringExtra("url"));
        // The expected 201 is boxed as an Integer, so the id in the params map must be an Integer
        // for the assertion to pass.
        assertEquals(201, ((Map<?, ?>) page.getSerializableExtra("params")).get("id"));

        // Another age level: each album with its books of that level.
        level.performClick();
        // The level picker loads asynchronously, so the test waits until the level text appears
        // anywhere in the window.
        assertTrue(Ui.idleUntil(() -> Ui.findText(books.getWindow().getDecorView(), "4-5岁") != null));
        View older = Ui.findText(books.getWindow().getDecorView(), "4-5岁");
        // The text view found may not carry the click listener itself, so the loop climbs its
        // parents to the first one that does.
        while (!older.hasOnClickListeners()) {
            older = (View) older.getParent();
        }
        older.performClick();
        // After the switch, the label shows the new level and the grid holds 1 book, with neither
        // of the default level's titles present.
        assertTrue(Ui.idleUntil(() -> "4-5岁".equals(level.getText().toString()) && list.getAdapter().getItemCount() == 1
                && Ui.findText(list, "Red") == null && Ui.findText(list, "The Cat") == null));
        // Picking the first album at this level shows its book of that level.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, albums.getAdapter().getItemId(0));
        assertTrue(Ui.idleUntil(() -> Ui.findText(list, "The Dog") != null));
    }

    @Test
    public void aLevelWithNoBooksShowsAnEmptyList() {
        StubServer.reset();
        // The books array is cleared in the shared stub server data before the screen asks for it.
        StubServer.db().getJSONArray("books").clear();
        try {
            Application app = RuntimeEnvironment.getApplication();
            TblBookMainActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
            TblBookMainActivity books = Robolectric.buildActivity(TblBookMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // Waiting on the loading view rather than on the item count, because the count is
            // already 0 before the reply arrives.
            assertTrue(Ui.idleUntil(() -> books.findViewById(R.id.loading_view).getVisibility() == View.GONE));
            assertEquals(0, ((RecyclerViewEx) books.findViewById(R.id.list)).getAdapter().getItemCount());
        } finally {
            // Resets the server even if an assertion fails, so later tests see the default books.
            StubServer.reset();
        }
    }
}
