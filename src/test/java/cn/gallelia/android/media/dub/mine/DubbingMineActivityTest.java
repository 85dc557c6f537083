/*
 * Checks the "my dubbings" screen: a Complete tab filled from the server and a Draft tab filled
 * from materials kept on the device, with counts in the tab labels. setUp starts with
 * MediaTests.start(true) and prepares material 101 in the repository. The test then deletes the
 * draft through the row's delete button and a confirm dialog. It waits for the repository to empty
 * and checks that the label and the empty placeholder update to match.
 */
package cn.gallelia.android.media.dub.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.gallelia.android.media.MediaTests;
import cn.gallelia.android.media.R;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.common.view.tabLayout.MaterialTabLayout;

@RunWith(RobolectricTestRunner.class)
public class DubbingMineActivityTest {
    private Application app;
    private DubbingRepository repository;

    @Before
    public void setUp() {
        app = MediaTests.start(true);
        repository = DubbingRepository.getInstance(app);
        // A material taken once and left: a draft.
        MediaTests.offMain(() -> {
            DubbingCommon.saveLocalDubbing(repository, repository.getDubbingDetail(101).blockingFirst().getData());
            repository.deleteLocalDubbing(101);
            return null;
        });
    }

    @Test
    public void finishedFromTheServerDraftsFromTheDeviceAndADraftDeleted() {
        DubbingMineActivity activity = Robolectric.buildActivity(DubbingMineActivity.class).setup().get();
        MaterialTabLayout tabs = activity.findViewById(R.id.tab);
        // Fragments are read by index: 0 is the Complete page and 1 is the Draft page, in tab
        // order.
        Fragment complete = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment drafts = activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView draftList = drafts.getView().findViewById(R.id.list);

        // Waiting for a laid-out child as well as the adapter count makes sure getChildAt(0) below
        // returns a row.
        MediaTests.waitFor(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) complete.getView().findViewById(R.id.list)).getAdapter()).getData().size() == 1
                && draftList.getAdapter().getItemCount() == 1 && draftList.getChildCount() == 1);
        // Each tab label ends with its list's item count.
        assertEquals("Complete 1", tabs.getTabAt(0).getText().toString());
        assertEquals("Draft 1", tabs.getTabAt(1).getText().toString());

        draftList.getChildAt(0).findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation first, and only the dialog's Confirm button goes ahead.
        MediaTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
        // The deletion finishes off the main thread, so the repository is polled until it holds no
        // local dubbing.
        MediaTests.waitFor(() -> MediaTests.offMain(() -> repository.getLocalDubbings().isEmpty()));
        assertEquals("Draft 0", tabs.getTabAt(1).getText().toString());
        // With no drafts left, the page shows its empty placeholder.
        assertTrue(drafts.getView().findViewById(R.id.holder_text_img).getVisibility() == View.VISIBLE);
    }
}
