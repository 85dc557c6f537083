/*
 * Builds a modal loading overlay that attaches itself to the activity content area when
 * constructed and stays hidden until shown. While visible, the overlay fills that container,
 * swallows taps and the back key, and fades a translucent mask in and out. A centered card
 * inflated from a layout resource holds a title, an animated image, a progress bar and a
 * percentage label. show and showWithOptions fill the card, start the image animation and reset
 * progress to zero; updateProgress and setProgress move the bar; hide and hideWithAnimation take
 * the overlay away.
 */
package cn.gallelia.view.common;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.view.AnimIds;
import cn.gallelia.view.LayoutIds;
import cn.gallelia.view.ViewIds;
import cn.gallelia.view.anim.AnimationHelper;
import cn.gallelia.view.log.DisplayUtils;
import cn.gallelia.view.progress.SimpleProgress;

public class ProgressView extends FrameLayout {
    private TextView titleView;
    private ImageView animView;
    private TextView progressText;
    private SimpleProgress progressBar;

    @ColorInt
    private int maskColor = getBackgroundColor();

    public ProgressView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        ViewGroup addView = null;
        Activity activity = DisplayUtils.getActivity(context);
        if (activity == null) {
            // When no activity is found, the overlay uses its current parent as the host instead.
            addView = (ViewGroup) getParent();
        } else {
            addView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // With no host the overlay stays gone and every child field stays null, and the null
        // checks in the public methods rely on that.
        if (addView == null) {
            setVisibility(GONE);
            return;
        }
        int w = addView.getWidth();
        int h = addView.getHeight();
        // The overlay is sized to the host's width and height at this moment, not to match_parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);

        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
        // The empty click listener makes the overlay consume taps so the views underneath do not
        // get them, and sound effects are turned off so those taps make no click sound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume click event
            }
        });
        setSoundEffectsEnabled(false);
        addView.addView(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutIds.view_progress, null);

        double cWidth = addView.getWidth() * 0.744;
        int maxWidth = DisplayUtils.dp2px(context, 279f);
        // The card is 74.4% of the host's width, capped at 279dp, and its height is 69.5% of that
        // width: a 1080px host at density 3 gives min(803.52, 837) = 803 and a height of 558.
        int cw = (int) Math.min(cWidth, maxWidth);
        int ch = (int) (cw * 0.695);
        FrameLayout.LayoutParams contentParams = new LayoutParams(cw, ch);
        contentParams.gravity = Gravity.CENTER;
        addView(contentView, contentParams);
        titleView = contentView.findViewById(ViewIds.title);
        titleView.getPaint().setFakeBoldText(true);
        animView = contentView.findViewById(ViewIds.anim);
        progressBar = contentView.findViewById(ViewIds.progress);
        progressText = contentView.findViewById(ViewIds.progress_text);
        setVisibility(GONE);
    }

    private int getBackgroundColor() {
        return Color.parseColor("#40000000");
    }

    public void hide() {
        hideWithAnimation(false);
    }

    public void hideWithAnimation(boolean immeidate) {
        // Visibility goes to GONE at once, so the background fade runs on a view that is already
        // hidden.
        setVisibility(GONE);
        AnimationHelper.animateInt(this, "backgroundColor", immeidate ? 1L : 300L, new ArgbEvaluator(), null, maskColor, Color.TRANSPARENT);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * 更新已有progress的进度
     *
     * @param progress  进度 0 ~ 1
     * @param immediate 是否马上更新
     */
    public void updateProgress(float progress, boolean immediate) {
        if (progressBar != null) {
            if (immediate) {
                progressBar.setProgress(progress);
            } else {
                progressBar.setTargetProgress(progress);
            }
        }
        if (progressText != null) {
            // The percentage is truncated rather than rounded, so 0.456 shows as "45%".
            progressText.setText(String.format("%s%%", (int) (progress * 100)));
        }
    }

    public void show(@Nullable String title, @Nullable Drawable drawable, boolean rotate) {
        showWithOptions(title, drawable, rotate, false);
    }

    public void showWithOptions(@Nullable String title, @Nullable Drawable drawable, boolean rotate, boolean immediate) {
        //set title
        if (titleView != null) {
            titleView.setText(title);
        }

        if (animView != null) {
            animView.setImageDrawable(drawable);
            // rotate turns the image upside down by 180 degrees; it does not make it spin.
            animView.setRotation(rotate ? 180 : 0);

            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            } else {
                Animation animation = null;
                try {
                    animation = AnimationUtils.loadAnimation(getContext(),
                            AnimIds.view_progress_rotate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (animation != null) {
                    animation.setInterpolator(new LinearInterpolator());
                    animView.startAnimation(animation);
                }
            }
        }

        // Every show starts the bar again from zero, going through the non-immediate path.
        setProgress(0);

        setVisibility(VISIBLE);
        AnimationHelper.animateInt(this, "backgroundColor", immediate ? 1L : 300L, new ArgbEvaluator(), null, Color.TRANSPARENT, maskColor);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Taking focus lets this view receive the key events that onKeyUp filters.
        requestFocus();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the key-up of back is consumed, and only while the overlay is visible; the key-down
        // passes through unchanged.
        if (getVisibility() == VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @SuppressWarnings("WeakerAccess")
    public void setProgress(float progress) {
        updateProgress(progress, false);
    }
}
