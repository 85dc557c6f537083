/*
 * Full-screen dimmed overlay that shows a guide card above the current activity's content. The
 * constructor attaches it, hidden, straight to the activity's decor view. show and animateShow
 * make it visible, fade the background from transparent to the card colour and take focus. Tapping
 * outside the card or pressing back calls dismiss, which hides the overlay, fades the colour back
 * and notifies the DismissListener. Taps on the card itself are consumed so they don't dismiss it.
 */
package cn.gallelia.android.media.dub.dubbing;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.view.anim.AnimationHelper;
import cn.gallelia.view.log.DisplayUtils;

public class DubbingGuide extends FrameLayout {
    private DismissListener dismissListener;
    @ColorInt
    private int cardColor;

    public DubbingGuide(Context context) {
        super(context);
        // The colour is read before setUp because both show and hide animations fade to or from
        // it.
        cardColor = getCardBackgroundColor();
        setUp(context);
    }

    private void setUp(Context context) {
        ViewGroup decorView;
        Activity activity = DisplayUtils.findActivity(context);
        // A view that has just been constructed has no parent yet, so without an activity
        // decorView ends up null and the overlay stays hidden and unattached.
        if (activity == null) {
            decorView = (ViewGroup) getParent();
        } else {
            decorView = (ViewGroup) activity.getWindow().getDecorView();
        }
        if (decorView == null) {
            setVisibility(GONE);
            return;
        }
        // Matching the parent fills the decor view even when it has not been laid out yet.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundColor(0x00000000);
        // A tap on the dimmed area around the card dismisses the guide.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Click sounds are off for the overlay and, below, for the card.
        setSoundEffectsEnabled(false);

        // Adding to the decor view puts the overlay above the activity's own content view.
        decorView.addView(this);

        // Inflating with a null root drops the layout's root params, so params are set explicitly
        // below.
        View container = LayoutInflater.from(context).inflate(LayoutIds.dub_view_guide, null);
        // An empty click listener consumes taps on the card so they never reach the overlay's
        // dismiss listener.
        container.findViewById(ViewIds.main).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
        container.setSoundEffectsEnabled(false);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);
        addView(container);
        setClipChildren(false);
        // Starts hidden; nothing appears until show or animateShow is called.
        setVisibility(GONE);
    }

    public void dismiss() {
        animateHide(false);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void animateHide(final boolean immediates) {
        setVisibility(GONE);
        // Animates the "backgroundColor" property from the card colour to transparent; immediates
        // shortens the fade from 300 ms to 1 ms.
        AnimationHelper.animateInt(this, "backgroundColor", immediates ? 1L : 300L,
                new ArgbEvaluator(), null, cardColor, 0x00000000);
        // Giving up focus means back key events no longer reach onKeyUp once hidden.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void show() {
        animateShow(false);
    }

    public void animateShow(final boolean immediates) {
        setVisibility(VISIBLE);
        AnimationHelper.animateInt(this, "backgroundColor", immediates ? 1L : 300L,
                new ArgbEvaluator(), null, 0x00000000, cardColor);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus is needed for onKeyUp to receive the back key while the guide is shown.
        requestFocus();
    }

    @ColorInt
    public int getCardBackgroundColor() {
        return Color.parseColor("#40000000");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled only while visible; returning true consumes it so the activity does not
        // also react to it.
        if (getVisibility() == VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Replaces any earlier listener; null is allowed because dismiss checks for it.
     */
    public void setOnDubbingGuideClickListener(DismissListener listener) {
        dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
