/*
 * Shows one pager page per Sentence from a list the adapter owns, and sends clicks on each page's
 * three buttons to the DubbingActivity, which finds the sentence from each button's tag. setData
 * replaces the list, and onBindItem binds a whole page from the sentence and from whether its
 * record file exists. After that, rebind applies partial updates from a payload without a full
 * rebind: an Integer clicks the raw-play button of the matching page, and a Pair of a view id with
 * a Boolean, String or Float drives play animations, recording progress, the record URL or the
 * score. getData returns the live list itself, so a caller's edits change what later binds show.
 */
package cn.gallelia.android.media.dub.dubbing;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.gallelia.android.media.DrawableIds;
import cn.gallelia.android.media.DubbingDrawables;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.view.common.GradeView;
import cn.gallelia.view.RecyclingPagerAdapter;
import cn.gallelia.view.log.DisplayUtils;
import cn.gallelia.view.progress.SimpleProgress;

import util.timeformat.TimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音句子Item的Adapter
 */
public final class DubbingSentenceAdapter extends RecyclingPagerAdapter<DubbingSentenceAdapter.SentenceViewHolder> implements com.viewpagerindicator.IconPagerAdapter {
    /**
     * Backing list for every page; setData copies elements into it, and rebind may write a new
     * record URL into one of its sentences.
     */
    private final List<Sentence> sentences = new ArrayList<>();
    /**
     * Supplies strings, resources and the inflater context, and is the click listener set on every
     * page's buttons.
     */
    private final DubbingActivity activity;

    DubbingSentenceAdapter(DubbingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return sentences.size();
    }

    List<Sentence> getData() {
        return sentences;
    }

    /**
     * One indicator icon per sentence, all using the same selector resource, since getIconDrawable
     * returns no drawable.
     */
    @Override
    public int getIconCount() {
        return sentences.size();
    }

    @Override
    public Drawable getIconDrawable(int i) {
        return null;
    }

    @Override
    public int getIconResId(int i) {
        return DubbingDrawables.dub_view_indicator_selector;
    }

    /**
     * Progress is computed by DubbingCommon over the whole list, so it reflects every sentence,
     * not only the current page.
     */
    String getProgressText() {
        return DubbingCommon.calculateProgress(sentences);
    }

    /**
     * Binds a full page; a negative score means not yet scored, so a score of -1 hides the grade
     * and deactivates its background, while 0 shows it.
     */
    @Override
    public void onBindItem(SentenceViewHolder holder, int position) {
        Sentence sentence = sentences.get(position);
        holder.numText.setText(activity.getString(StringResources.dub_dubbing_flag, String.valueOf(sentence.getNum())));
        int score = sentence.getScore();
        boolean hasScored = score >= 0;
        holder.scoreBgView.setActivated(hasScored);
        holder.scoreView.setVisibility(hasScored ? View.VISIBLE : View.GONE);
        holder.scoreView.setGrade(DubbingCommon.convertScore(score));
        holder.englishText.setText(sentence.getEnglish());
        holder.chineseText.setText(sentence.getChinese());
        // A record file that exists fills the progress bar and shows record playback; otherwise
        // the bar is empty and the play button is INVISIBLE, so it keeps its layout space.
        boolean isExist = DubbingResManager.get().checkFile(sentence.getRecordUrl());
        holder.progressView.setTargetProgress(isExist ? 1.0f : 0.0f);
        // Duration is end minus start position, formatted to tenths of a second.
        holder.durationText.setText(TimeFormat.formatSecondsTenths(sentence.getEndPosition() - sentence.getStartPosition()));
        // Each button carries its Sentence as the tag so the shared activity listener knows which
        // sentence was clicked; click sounds are turned off on all three.
        holder.rawPlayButton.setTag(sentence);
        holder.rawPlayButton.setSoundEffectsEnabled(false);
        holder.recordButton.setTag(sentence);
        holder.recordButton.setSoundEffectsEnabled(false);
        holder.recordPlayButton.setTag(sentence);
        holder.recordPlayButton.setSoundEffectsEnabled(false);
        DisplayUtils.setVisibility(isExist ? View.VISIBLE : View.INVISIBLE, holder.recordPlayButton);
        holder.rawPlayButton.setOnClickListener(activity);
        holder.recordButton.setOnClickListener(activity);
        holder.recordPlayButton.setOnClickListener(activity);
    }

    @Override
    public void rebind(SentenceViewHolder holder, int position, Object msg) {
        // A null payload means a full rebind through onBindItem.
        if (msg == null) {
            onBindItem(holder, position);
        } else if (msg instanceof Integer) {
            // Every page gets the same Integer, and only the page whose position equals it reacts.
            if ((int) msg == position) {
                //simulate to click to update status
                holder.rawPlayButton.performClick();
            }
        } else if (msg instanceof Pair) {
            Pair pair = (Pair) msg;
            final Object first = pair.first;
            if (first instanceof Integer) {
                int id = (int) first;
                final Object then = pair.second;
                if (then instanceof Boolean) {
                    boolean visible = (boolean) then;
                    // true starts the animated drawable in the relative end slot of the raw-play
                    // text; false puts back the static frame.
                    if (id == ViewIds.raw_play) {
                        if (visible) {
                            Drawable drawable = activity.getResources().getDrawable(DubbingDrawables.dub_view_raw_play_anim);
                            holder.rawPlayButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                            if (drawable instanceof AnimationDrawable) {
                                ((AnimationDrawable) drawable).start();
                            }
                        } else {
                            holder.rawPlayButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.dub_raw_play_0, 0);
                        }
                    } else if (id == ViewIds.record) {
                        // true clears any score and animates progress from 0 to 1 over end minus
                        // start, e.g. start 1000 and end 3500 give 2500; false jumps straight to
                        // full.
                        Sentence sentence = sentences.get(position);
                        if (visible) {
                            holder.scoreView.setGrade(0.0f);
                            holder.scoreView.setVisibility(View.GONE);
                            holder.scoreBgView.setActivated(false);
                            holder.progressView.setTargetProgress(0.0f);
                            holder.progressView.setProgressAnimated(1.0f, sentence.getEndPosition() - sentence.getStartPosition());
                        } else {
                            holder.progressView.setTargetProgress(1.0f);
                        }
                    } else if (id == ViewIds.record_play) {
                        if (visible) {
                            holder.recordPlayButton.setImageResource(DubbingDrawables.dub_view_record_play_anim);
                            Drawable drawable = holder.recordPlayButton.getDrawable();
                            if (drawable instanceof AnimationDrawable) {
                                ((AnimationDrawable) drawable).start();
                            }
                        } else {
                            holder.recordPlayButton.setImageResource(DrawableIds.dub_record_play_0);
                        }
                    } else if (id == -1) {
                        holder.recordPlayButton.setImageResource(DrawableIds.dub_record_play_0);
                        holder.rawPlayButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.dub_raw_play_0, 0);
                    } else if (id == ViewIds.container) {
                        // true scrolls the text container to the bottom, false to the top.
                        holder.containerView.fullScroll(visible ? View.FOCUS_DOWN : View.FOCUS_UP);
                    }
                } else if (then instanceof String) {
                    // A String payload counts only for record_play: the URL is saved into the
                    // sentence only when its file exists, so later full binds also show the play
                    // button.
                    String recordUrl = then.toString();
                    if (id == ViewIds.record_play) {
                        if (DubbingResManager.get().checkFile(recordUrl)) {
                            sentences.get(position).setRecordUrl(recordUrl);
                            holder.recordPlayButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.recordPlayButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (then instanceof Float) {
                    // Same negative-means-unscored rule as onBindItem, but the grade is used as
                    // given instead of going through convertScore.
                    float score = (float) then;
                    if (id == ViewIds.score) {
                        boolean hasScored = score >= 0;
                        if (hasScored) {
                            holder.scoreView.setGrade(score);
                            holder.scoreView.setVisibility(View.VISIBLE);
                            holder.scoreBgView.setActivated(true);
                        } else {
                            holder.scoreView.setGrade(0.0f);
                            holder.scoreView.setVisibility(View.GONE);
                            holder.scoreBgView.setActivated(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public SentenceViewHolder onCreateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false because the pager adds the item view itself.
        return new SentenceViewHolder(LayoutInflater.from(activity).inflate(LayoutIds.dub_item_dubbing_sentence, container, false));
    }

    /**
     * An empty list is ignored and the current sentences stay on screen; a non-empty one replaces
     * them all and refreshes the pager.
     */
    void setData(@NonNull List<Sentence> datum) {
        if (datum.isEmpty()) {
            return;
        }
        sentences.clear();
        sentences.addAll(datum);
        notifyDataSetChanged();
    }

    /**
     * Looks up each page's views once, by id, when the page is created.
     */
    static class SentenceViewHolder extends RecyclingPagerAdapter.PagerItemHolder {
        TextView numText;
        TextView rawPlayButton;
        GradeView scoreView;
        ImageView scoreBgView;
        ScrollView containerView;
        TextView englishText;
        TextView chineseText;
        SimpleProgress progressView;
        TextView durationText;
        ImageView recordPlayButton;
        ImageView recordButton;

        SentenceViewHolder(View root) {
            super(root);
            numText = root.findViewById(ViewIds.num);
            rawPlayButton = root.findViewById(ViewIds.raw_play);
            scoreView = root.findViewById(ViewIds.score);
            scoreBgView = root.findViewById(ViewIds.score_bg);
            containerView = root.findViewById(ViewIds.container);
            englishText = root.findViewById(ViewIds.english);
            chineseText = root.findViewById(ViewIds.chinese);
            progressView = root.findViewById(ViewIds.progress);
            durationText = root.findViewById(ViewIds.duration);
            recordPlayButton = root.findViewById(ViewIds.record_play);
            recordButton = root.findViewById(ViewIds.record);
        }
    }
}
