/*
 * Shows the dubbing completion page: an evaluation text taken from the launching intent, plus
 * sentence count, word count and recorded duration loaded by ResultPresenter. start passes the
 * dubbing id, completion id and evaluation as extras. onResume reads them each time the page comes
 * to the front and asks the presenter to load, which calls back showResult. Share buttons go
 * through the presenter, while the mine and main buttons open those screens and close this one.
 */
package cn.gallelia.android.media.dub.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.android.media.BaseActivity;
import cn.gallelia.android.media.ColorIds;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.main.DubbingMainActivity;
import cn.gallelia.android.media.dub.mine.DubbingMineActivity;
import cn.gallelia.android.media.dub.model.bean.Result;

/**
 * 配音完成页
 *
 */
public final class DubbingResultActivity extends BaseActivity {

    private TextView evaluateView;
    private TextView sentenceCountView;
    private TextView wordCountView;
    private TextView durationView;

    private ResultPresenter presenter;


    public static void start(Context context, long dubId, long completeId, String evaluate) {
        Intent intent = new Intent(context, DubbingResultActivity.class);
        intent.putExtra("dub_id", dubId);
        intent.putExtra("dub_complete_id", completeId);
        intent.putExtra("dub_evaluate", evaluate);
        context.startActivity(intent);
    }


    @Override
    public int getStatusBarColor() {
        // Colours the status bar with the dubbing theme colour; isStatusBarLightMode returning
        // false tells the base class this bar is not in light mode.
        return getResources().getColor(ColorIds.dub_theme_color);
    }

    @Override
    public boolean isStatusBarLightMode() {
        return false;
    }

    /**
     * The two share view ids are passed on unchanged as the share channel; other ids are ignored.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.share_wx_friends || viewId == ViewIds.share_wx_moments) {
            presenter.share(viewId);
        } else if (viewId == ViewIds.mine) {
            DubbingMineActivity.start(this);
            // Finishing after the start keeps this page off the back stack.
            finish();
        } else if (viewId == ViewIds.main) {
            DubbingMainActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.dub_ac_result);

        TextView titleView = findViewById(ViewIds.title);
        TextPaint paint = titleView.getPaint();
        // Fake bold thickens the title using the paint's current typeface.
        paint.setFakeBoldText(true);

        evaluateView = findViewById(ViewIds.evaluate);
        sentenceCountView = findViewById(ViewIds.sentence_num);
        wordCountView = findViewById(ViewIds.word_num);
        durationView = findViewById(ViewIds.duration);

        presenter = new ResultPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Extras are read on every resume rather than once in onCreate, so after a pause, which
        // cancels the presenter's work, the result is loaded again.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        long dubId = intent.getLongExtra("dub_id", -1);
        long completeId = intent.getLongExtra("dub_complete_id", -1);
        String evaluate = intent.getStringExtra("dub_evaluate");

        if (evaluateView != null) {
            evaluateView.setText(evaluate);
        }
        // Both ids default to -1 when missing; the evaluation text is still shown but no load
        // starts.
        if (dubId >= 0 && completeId >= 0) {
            // 加载配音详情
            presenter.loadResult(dubId, completeId);
        }
    }

    @Override
    protected void onDestroy() {
        evaluateView = null;
        sentenceCountView = null;
        wordCountView = null;
        durationView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        presenter.dispose();
        super.onPause();
    }

    /**
     * 显示结果
     *
     * @param result 结果
     */
    public void showResult(@NonNull Result result) {
        // Each view may be null after onDestroy, so a late result is skipped view by view.
        if (sentenceCountView != null) {
            sentenceCountView.setText(result.getSentenceCount());
        }
        if (wordCountView != null) {
            wordCountView.setText(result.getWordCount());
        }
        if (durationView != null) {
            durationView.setText(result.getDuration());
        }
    }
}
