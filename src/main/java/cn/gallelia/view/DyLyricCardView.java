/*
 * A full-size overlay that shows a row of word cards over the activity's content view, filtered
 * from a list of lyric words and paged sideways. The constructor adds the view to the content
 * view. It builds a centre-snapping RecyclerView in the lower part and starts hidden. setData
 * installs the adapter. showAt fades the background in and scrolls to a card, then, once the main
 * thread is idle, re-binds that card with a payload that clicks it. Page changes, scroll motion
 * and scroll rest reach the listener through onCardChange, with -2 and -3 as scroll codes; Back or
 * dismiss fades the view out and calls onCardDismiss.
 */
package cn.gallelia.view;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.view.anim.AnimationHelper;
import cn.gallelia.view.log.DisplayUtils;
import cn.gallelia.view.lyric.DyLyric;
import cn.gallelia.view.lyric.R;

import com.leochuan.ScaleLayoutManager;
import com.leochuan.ViewPagerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class DyLyricCardView extends FrameLayout {
    /**
     * Read once in the constructor; it is the end colour of the fade-in and the start colour of
     * the fade-out.
     */
    @ColorInt
    private int cardBackgroundColor;
    private RecyclerView recyclerView;
    private WordsCardClickListener listener;
    /**
     * Adapter index last re-bound with a click payload, or -1 right after showAt, so the next
     * selection or idle refresh always re-binds.
     */
    private int currentPosition = -1;

    public DyLyricCardView(@NonNull Context context) {
        super(context);
        cardBackgroundColor = getCardBackgroundColor();
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // The content view of the hosting activity is the preferred container, because the overlay
        // must cover the whole screen area of the app.
        Activity activity = DisplayUtils.findActivity(context);
        ViewGroup container;
        if (activity == null) {
            container = ((ViewGroup) getParent());
        } else {
            container = ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
        // The container's size, or the screen's when there is no container yet, is read once here.
        // updateLayout reads it again and reapplies the same rules after the container changes size.
        int widthPixels = container != null ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int heightPixels = container != null ? container.getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Fills the container; the background stays transparent until showAt animates it to
        // cardBackgroundColor.
        setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));
        setBackgroundColor(Color.TRANSPARENT);
        // Taps that no child consumes close the overlay, and sound effects are turned off so that
        // tap stays silent.
        setOnClickListener(v -> dismiss());
        setSoundEffectsEnabled(false);
        if (container != null) {
            container.addView(this);
        }
        recyclerView = new RecyclerView(context);
        // size_32 is passed to the builder with the context. A minimum scale of 1.0 keeps the side
        // cards at full size, and bringing the centre to front draws the selected card above its
        // neighbours.
        ScaleLayoutManager.Builder builder = new ScaleLayoutManager.Builder(context, getResources().getDimensionPixelSize(R.dimen.size_32));
        builder.setOrientation(RecyclerView.HORIZONTAL);
        builder.setMinScale(1.0f);
        ViewPagerLayoutManager layoutManager = builder.build();
        layoutManager.setEnableBringCenterToFront(true);
        recyclerView.setLayoutManager(layoutManager);
        // The strip is 61% of the height, anchored to the bottom with a size_80 margin; for
        // example, a 1000 px container gives a 610 px strip.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.61f));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.size_80));
        recyclerView.setLayoutParams(params);
        addView(recyclerView);
        com.leochuan.CenterSnapHelper snapHelper = new com.leochuan.CenterSnapHelper();
        // Centre snapping lets a fling come to rest on one card, so the layout manager can report
        // a single selected page.
        snapHelper.attachToRecyclerView(recyclerView);
        layoutManager.setOnPageChangeListener(new ViewPagerLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A selection while hidden or without a listener reports nothing.
                if (listener == null) {
                    return;
                }
                if (getVisibility() != VISIBLE) {
                    return;
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof WordsAdapter) {
                    // Maps the adapter index to the word's own position in the full list, since
                    // the adapter keeps only card words; with only entries 2 and 5 in the card,
                    // page 1 reports 5.
                    int pos = ((WordsAdapter) adapter).getPositionAt(position);
                    listener.onCardChange(pos);
                    // Re-binding with the payload clicks the newly selected card, so its words are
                    // read once; the check stops a repeat for the card already refreshed.
                    if (currentPosition != position) {
                        refreshItem(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by any non-zero scroll offset, so a touch without movement never sends -3 when
            // the state returns to idle.
            boolean hasScrolled = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A drag enters DRAGGING before any offset, so nothing is sent at first. After
                // movement, a release into SETTLING sends -2, and the following IDLE sends -3 and
                // clears the flag for the next gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasScrolled) {
                    hasScrolled = false;
                    if (listener != null) {
                        listener.onCardChange(-3);
                    }
                } else if (hasScrolled) {
                    if (listener != null) {
                        listener.onCardChange(-2);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 || dy != 0) {
                    hasScrolled = true;
                }
            }
        });
        // Stays hidden until showAt.
        setVisibility(GONE);
    }

    /**
     * The payload is the index itself; the payload-aware bind clicks the card only when the
     * payload equals the index it is binding.
     */
    private void refreshItem(int position) {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof WordsAdapter) {
                adapter.notifyItemChanged(position, position);
                currentPosition = position;
            }
        }
    }

    public void dismiss() {
        stopSoundAnim(null);
        hideCard(false);
        if (listener != null) {
            listener.onCardDismiss();
        }
    }

    public void hideCard(boolean immediately) {
        // With immediately set, the colour animation lasts 1 ms instead of 300 ms.
        setVisibility(GONE);
        AnimationHelper.animateInt(this, "backgroundColor", immediately ? 1L : 300L, new ArgbEvaluator(), null, cardBackgroundColor, Color.TRANSPARENT);
        // Dropping focus stops Back from reaching onKeyUp while hidden.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @ColorInt
    public int getCardBackgroundColor() {
        return getResources().getColor(R.color.dy_lrc_default_card_background);
    }

    /**
     * Reapplies the sizing rules of init after the container changes size. The container must
     * exist and be laid out, or its width and height are read as they are, zero included.
     */
    public void updateLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        Activity activity = DisplayUtils.findActivity(getContext());
        ViewGroup container;
        if (activity == null) {
            container = ((ViewGroup) getParent());
        } else {
            container = ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
        params.width = container.getWidth();
        params.height = container.getHeight();
        setLayoutParams(params);
        int heightPixels = container.getHeight();
        LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.61f));
        recyclerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        recyclerParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.size_80));
        recyclerView.setLayoutParams(recyclerParams);
    }

    public void show(int position) {
        showAt(position, false);
    }

    public void showAt(int position, boolean immediately) {
        setVisibility(VISIBLE);
        AnimationHelper.animateInt(this, "backgroundColor", immediately ? 1L : 300L, new ArgbEvaluator(), null, Color.TRANSPARENT, cardBackgroundColor);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus is needed so that onKeyUp receives the Back key while the overlay is shown.
        requestFocus();

        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof ScaleLayoutManager) {
                layoutManager.scrollToPosition(position);
            }
        }
        // Reset so the idle refresh re-binds even when the same card is shown again.
        currentPosition = -1;
        // The idle handler runs after the scroll's layout pass has bound the target card, so the
        // payload reaches a live holder. Returning false removes the handler after one run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshItem(position);
                return false;
            }
        });
    }

    /**
     * Swaps the icon to an animation-list drawable and starts it; a null holder is ignored.
     */
    public void startSoundAnim(WordViewHolder holder) {
        if (holder != null) {
            holder.soundView.setImageResource(R.drawable.ic_dy_lyric_card_sound_anim);
            Drawable drawable = holder.soundView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public void stopSoundAnim(WordViewHolder holder) {
        if (holder != null) {
            // Setting the static icon replaces the running animation drawable; a null holder is
            // ignored.
            holder.soundView.setImageResource(R.drawable.ic_dy_lyric_card_sound);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled only while visible, on key up; any other key goes to the default
        // handling.
        if (getVisibility() == VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setData(List<DyLyric.DyWords> data) {
        // A null or empty list leaves the current adapter in place.
        if (recyclerView != null && data != null && !data.isEmpty()) {
            recyclerView.setAdapter(new WordsAdapter(data));
        }
    }

    public void setOnWordsCardClickListener(WordsCardClickListener listener) {
        this.listener = listener;
    }

    public interface WordsCardClickListener {
        void onReadWords(WordViewHolder holder, String sid);

        void onCardChange(int position);

        void onCardDismiss();
    }

    /**
     * The fields are package-visible so startSoundAnim and stopSoundAnim can reach soundView
     * through the holder passed to onReadWords.
     */
    public static class WordViewHolder extends RecyclerView.ViewHolder {
        TextView englishText;
        TextView phonogramText;
        TextView chineseText;
        ImageView imageView;
        ImageView soundView;

        WordViewHolder(View itemView) {
            super(itemView);
            englishText = itemView.findViewById(R.id.english);
            englishText.getPaint().setFakeBoldText(true);
            phonogramText = itemView.findViewById(R.id.phonogram);
            chineseText = itemView.findViewById(R.id.chinese);
            chineseText.getPaint().setFakeBoldText(true);
            imageView = itemView.findViewById(R.id.img);
            soundView = itemView.findViewById(R.id.sound);
        }
    }

    private class WordsAdapter extends RecyclerView.Adapter<WordViewHolder> {

        /**
         * Only the entries whose isInCard is true, in their original order.
         */
        private final List<DyLyric.DyWords> words = new ArrayList<>();

        WordsAdapter(List<DyLyric.DyWords> wordsList) {
            for (DyLyric.DyWords words : wordsList) {
                if (words.isInCard()) {
                    this.words.add(words);
                }
            }
        }

        /**
         * Returns -1 for an empty list; otherwise the index must be within the list.
         */
        public int getPositionAt(int position) {
            if (!words.isEmpty()) {
                return words.get(position).getPosition();
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(@NonNull WordViewHolder holder, int position) {
            DyLyric.DyWords word = this.words.get(position);
            holder.englishText.setText(word.getEnglish());
            holder.phonogramText.setText(word.getPhonogram());
            holder.chineseText.setText(word.getChinese());
            String imgUrl = word.getImgUrl();
            // The image loads only when the context is an Activity, using the image view's current
            // width, which is 0 before layout. An empty URL clears the image so a recycled holder
            // does not keep an earlier picture.
            if (!TextUtils.isEmpty(imgUrl)) {
                Context context = getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    GlideImageLoader.loadImage(activity, holder.imageView, imgUrl, holder.imageView.getWidth());
                }
            } else {
                holder.imageView.setImageDrawable(null);
            }

            // Holders are recycled, so each full bind restores the static sound icon.
            holder.soundView.setImageResource(R.drawable.ic_dy_lyric_card_sound);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The voice id comes from the word bound to this holder, and the holder is
                    // passed along so the listener can animate its sound icon.
                    String sid = word.getVoiceShortId();
                    if (listener != null) {
                        listener.onReadWords(holder, sid);
                    }
                }
            });
            /*
             * 禁止卡片的点击音
             */
            holder.itemView.setSoundEffectsEnabled(false);
            holder.itemView.setBackgroundResource(R.drawable.bg_music_card);
        }

        @Override
        public void onBindViewHolder(@NonNull WordViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Integer payloads equal to the bound index click the card, which runs onReadWords
            // without a full rebind; other payloads do nothing, and an empty list falls back to
            // the full bind.
            if (payloads != null && !payloads.isEmpty()) {
                for (Object object : payloads) {
                    if (object instanceof Integer) {
                        int pos = (Integer) object;
                        if (pos == position) {
                            holder.itemView.performClick();
                        }
                    }
                }

            } else {
                onBindViewHolder(holder, position);
            }
        }

        @NonNull
        @Override
        public WordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_lyric_card, parent, false);
            WordViewHolder holder = new WordViewHolder(view);
            /*
             * 卡片宽度为父布局宽度的83.1%
             */
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            int parentWidth = parent.getWidth();
            if (parentWidth == 0) {// 父布局宽度为 0 时，使用屏幕宽度
                parentWidth = DisplayUtils.getScreenWidth(parent.getContext());
            }
            // A card is 83.1% of the parent width; for example, 1080 px gives 897 px. The screen
            // width is used while the parent still measures 0.
            params.width = (int) (parentWidth * 0.831f);
            holder.itemView.setLayoutParams(params);
            return holder;
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }
}
