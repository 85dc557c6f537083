/*
 * Full-screen, frameless dialog fragment base with a transparent window background and
 * half-strength dim behind it, plus a soft-keyboard watcher for subclasses. The watcher is created
 * in onAttach, so releaseKeyboardManager works only after attach; onKeyboardChange does nothing
 * here and is left for subclasses to override. show adds the fragment only when it is not already
 * added, and prints instead of rethrowing any exception from that call.
 */
package cn.gallelia.android.user.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.gallelia.android.user.StyleRes;
import cn.gallelia.common.utils.keyboard.SoftKeyBroadManager;
import cn.gallelia.player.util.DisplayUtils;

public class BaseUserDialogFragment extends DialogFragment implements SoftKeyBroadManager.KeyBoardListener {
    private SoftKeyBroadManager keyboardManager;

    protected void initKeyboardManager() {
        keyboardManager = new SoftKeyBroadManager(getActivity());
        keyboardManager.setKeyBoardListener(this);
    }

    @Override
    public void onKeyboardChange(boolean b, int i) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initKeyboardManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, StyleRes.TranslucentNoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title area and clears the default window background so only the fragment's
        // own layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.5f;

            window.setAttributes(params);
            // The window is sized to the full screen width and height from DisplayUtils, so
            // content is laid out edge to edge.
            getDialog().getWindow().setLayout(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected FragmentActivity hostActivity() {
        return getActivity();
    }

    /**
     * Must come after initKeyboardManager; it stops the manager and detaches this fragment as its
     * listener.
     */
    protected void releaseKeyboardManager() {
        keyboardManager.destroy();
        keyboardManager.setKeyBoardListener(null);
    }
}
