package cn.gallelia.android.media.dub.main;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.gallelia.android.media.MediaTests;
import cn.gallelia.android.media.R;
import cn.gallelia.common.view.tabLayout.MaterialTabLayout;

@RunWith(RobolectricTestRunner.class)
public class DubbingListActivityTest {

    @Before
    public void setUp() {
        MediaTests.start(false);
    }

    @Test
    public void aTabForEachCategoryAndTheFirstOnesMaterials() {
        DubbingListActivity activity = Robolectric.buildActivity(DubbingListActivity.class).setup().get();
        MaterialTabLayout tabs = activity.findViewById(R.id.tl_layout);

        // The stub server offers two categories, and the tabs follow its order.
        MediaTests.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Cartoon", tabs.getTabAt(0).getText().toString());
        assertEquals("Songs", tabs.getTabAt(1).getText().toString());

        // The first fragment in the manager is the page behind the first tab.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        MediaTests.waitFor(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.list)).getAdapter().getItemCount() == 2);
        DubbingFragmentListAdapter adapter = (DubbingFragmentListAdapter)
                ((RecyclerView) page.getView().findViewById(R.id.list)).getAdapter();
        assertEquals("The Red Kite", adapter.getData().get(1).getTitle());
        // The list request for the first category carries type "1".
        assertEquals("1", MediaTests.request("GET dub/material/list").getJSONObject("params").getString("type"));
    }
}
