/*
 * Shows the introduction page for one dubbing item: title, summary, difficulty grade, a horizontal
 * row of recent dubbers' avatars and a looping video, with buttons to open the main dubbing screen
 * or start dubbing. onCreate inflates the preview layout into the base class content container and
 * creates a PreviewLoader. When the base class reports media ready, the loader fetches data for
 * the "dub_id" extra and hands it back through showPreview, which fills the views and builds the
 * MediaState for the player. The dub button carries the loaded id as its tag, and a dubbing screen
 * started from it can close this page through its result.
 */
package cn.gallelia.android.media.dub.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.media.BaseMediaActivity;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.audio.DubbingStatistics;
import cn.gallelia.android.media.dub.dubbing.DubbingActivity;
import cn.gallelia.android.media.dub.main.DubbingMainActivity;
import cn.gallelia.android.media.dub.model.bean.DubbingUser;
import cn.gallelia.android.media.dub.model.bean.MediaState;
import cn.gallelia.android.media.dub.model.bean.Preview;
import cn.gallelia.view.common.GradeView;
import cn.gallelia.view.log.DisplayUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.exoplayer2.Player;

import java.util.List;

/**
 * 配音简介页
 *
 */
@Route(path = "/media/dubbing/preview")
public final class DubbingPreviewActivity extends BaseMediaActivity {

    private TextView titleView;
    private TextView summaryView;
    private GradeView gradeView;
    private TextView recentlyTitleView;
    private RecyclerView recentlyList;
    private TextView mainButton;
    private TextView dubButton;
    /**
     * Created in onCreate and cleared in onPause; onMediaReady relies on it already existing.
     */
    private PreviewLoader previewLoader;


    /**
     * Opens the page with the main button hidden; source is only passed on to statistics.
     */
    public static void start(Context context, long dubId, String source) {
        startWithEntry(context, dubId, false, source);
    }

    /**
     * fromMainEntry decides whether the main button is visible; the preview event is tracked with
     * dubId and source right after the activity start is requested.
     */
    public static void startWithEntry(Context context, long dubId, boolean fromMainEntry, String source) {
        Intent intent = new Intent(context, DubbingPreviewActivity.class);
        intent.putExtra("dub_id", dubId);
        intent.putExtra("dub_main_entry", fromMainEntry);
        context.startActivity(intent);
        DubbingStatistics.INSTANCE.trackPreview(dubId, source);
    }

    /**
     * Called by the base class; a missing intent or an id below zero (the -1 default when "dub_id"
     * is absent) leaves the page untouched.
     */
    @Override
    protected void onMediaReady() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        long dubId = intent.getLongExtra("dub_id", -1);
        if (dubId < 0) {
            return;
        }
        // mediaState is only built in showPreview, so null means nothing has been loaded yet;
        // otherwise the existing state is reused by sending message 1003 to the inherited handler
        // instead of fetching again.
        if (mediaState == null) {
            showLoading();
            previewLoader.load(dubId);
        } else {
            handler.obtainMessage(1003).sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used by startDubbing; a result code of 101 from that screen
        // closes this page as well, and any other result code is ignored.
        if (requestCode == 100) {
            if (resultCode == 101) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.main) {
            DubbingMainActivity.start(this);
        } else if (viewId == ViewIds.dub) {
            // The tag is set in showPreview only after a successful load, so tapping before then
            // does nothing.
            Object tag = view.getTag();
            if (tag instanceof Long) {
                startDubbing((Long) tag);
            }
        } else {
            super.onClick(view);
        }
    }

    private void startDubbing(long dubId) {
        Intent intent = new Intent(this, DubbingActivity.class);
        intent.putExtra("dub_id", dubId);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first because the content container looked up next comes from
        // the base class layout.
        super.onCreate(savedInstanceState);

        ConstraintLayout contentView = findViewById(ViewIds.content);
        // With contentView as the root, the preview layout is attached to it and contentView
        // itself is returned, so the following lookups search that container.
        View previewView = getLayoutInflater().inflate(LayoutIds.dub_view_preview, contentView);

        titleView = previewView.findViewById(ViewIds.title);
        summaryView = previewView.findViewById(ViewIds.summary);
        gradeView = previewView.findViewById(ViewIds.degree);
        recentlyTitleView = previewView.findViewById(ViewIds.recently_title);
        recentlyList = previewView.findViewById(ViewIds.recently_list);
        recentlyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter starts empty and is filled by showPreview through setUsers.
        recentlyList.setAdapter(new PreviewUserAdapter());

        Intent intent = getIntent();
        // Defaults to false when the intent or the extra is absent, which hides the main button.
        boolean fromMainEntry = intent != null && intent.getBooleanExtra("dub_main_entry", false);
        mainButton = previewView.findViewById(ViewIds.main);
        mainButton.setVisibility(fromMainEntry ? View.VISIBLE : View.GONE);

        dubButton = previewView.findViewById(ViewIds.dub);
        showControls();

        previewLoader = new PreviewLoader(this);
    }

    @Override
    protected void onDestroy() {
        // Views are dropped here, and showPreview checks each one for null, so a late load result
        // after destruction updates nothing.
        titleView = null;
        summaryView = null;
        gradeView = null;
        recentlyTitleView = null;
        recentlyList = null;
        mainButton = null;
        dubButton = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // A load still running when the page pauses never reaches showPreview; mediaState then
        // stays null, so a later onMediaReady starts a fresh load.
        previewLoader.dispose();
        super.onPause();
    }

    @Override
    protected void saveMediaPosition() {
        // Stores whether the player was set to play and rewinds it to 0, so the saved state keeps
        // the play flag but no playback position.
        if (mediaState == null) {
            return;
        }
        if (player != null) {
            mediaState.setAutoPlay(player.getPlayWhenReady());
            player.seekTo(0);
        }
    }

    /**
     * 显示简介
     *
     * @param preview 简介信息
     */
    public void showPreview(@NonNull Preview preview) {
        // A Preview with id 0 marks a failed load, which PreviewLoader produces on missing data or
        // any error; updateLoadingOrError receives the flag before the early return.
        boolean loadFailed = preview.getId() == 0;
        updateLoadingOrError(loadFailed);
        if (loadFailed) {
            return;
        }
        hideLoadingAndError();

        // 标题
        String title = preview.getTitle();
        if (titleView != null) {
            titleView.setText(title);
        }
        // 简介
        if (summaryView != null) {
            summaryView.setText(preview.getSummary());
        }
        // 等级
        int degree = Math.min(5, preview.getHardLevel());
        if (gradeView != null) {
            gradeView.setGrade(degree);
        }
        // 最近配音
        List<DubbingUser> userList = preview.getUserList();
        // An empty list hides both the list and its heading; setUsers also ignores empty lists, so
        // older items may stay in the adapter but are not visible.
        if (userList.isEmpty()) {
            DisplayUtils.setVisibility(View.GONE, recentlyList, recentlyTitleView);
        } else {
            DisplayUtils.setVisibility(View.VISIBLE, recentlyList, recentlyTitleView);
            if (recentlyList != null) {
                RecyclerView.Adapter adapter = recentlyList.getAdapter();
                if (adapter instanceof PreviewUserAdapter) {
                    PreviewUserAdapter userAdapter = (PreviewUserAdapter) adapter;
                    userAdapter.setUsers(userList);
                }
            }
        }
        // 配音按钮
        if (dubButton != null) {
            // onClick reads this tag back when the dub button is tapped and passes it to
            // startDubbing.
            dubButton.setTag(preview.getId());
        }

        // 视频信息
        mediaState = new MediaState.Builder()
                .title(title)
                .videoUrl(preview.getVideoUrl())
                .repeatMode(Player.REPEAT_MODE_ONE)
                .build();
        handler.obtainMessage(1002).sendToTarget();
    }

}
