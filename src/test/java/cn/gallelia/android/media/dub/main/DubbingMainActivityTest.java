/*
 * Checks that the dubbing home screen loads its banner, its hot picks and the first page of
 * materials. The hot list and banner sit in the main list adapter's header, so they are reached
 * through getHeaderLayout rather than the activity.
 */
package cn.gallelia.android.media.dub.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.gallelia.android.media.MediaTests;
import cn.gallelia.android.media.R;

@RunWith(RobolectricTestRunner.class)
public class DubbingMainActivityTest {

    @Before
    public void setUp() {
        MediaTests.start(false);
    }

    @Test
    public void homeShowsTheBannerTheHotPicksAndTheFirstPageOfMaterials() {
        DubbingMainActivity activity = Robolectric.buildActivity(DubbingMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_dub_list);
        DubbingMainListAdapter adapter = (DubbingMainListAdapter) list.getAdapter();
        View header = adapter.getHeaderLayout();
        RecyclerView hot = header.findViewById(R.id.rv_hot_dub);

        // Both lists load separately, so the test waits until the stub's three materials and two
        // hot picks are present.
        MediaTests.waitFor(() -> adapter.getData().size() == 3 && hot.getAdapter().getItemCount() == 2);

        assertEquals("A Day at the Park", adapter.getData().get(0).getTitle());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_top_hot_menu).getVisibility());
        // The banner image stores its URL as a tag under dub_main_banner_tag, which lets the test
        // check the bound URL without decoding the image.
        assertEquals("http://127.0.0.1:18080/files/hello.txt", header.findViewById(R.id.iv_banner).getTag(R.id.dub_main_banner_tag));
        // Paging starts at page_index 1, not 0.
        assertEquals("1", MediaTests.request("GET dub/material/list").getJSONObject("params").getString("page_index"));
    }
}
