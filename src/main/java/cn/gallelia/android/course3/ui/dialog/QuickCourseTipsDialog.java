/*
 * Shows a tip card whose text depends on a done flag carried in the fragment arguments.
 * newInstance stores the flag, onCreateView reads it to choose between two string resources, and
 * onActivityCreated then sizes the transparent window. Outside touches do not dismiss it; the
 * close button does.
 */
package cn.gallelia.android.course3.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.gallelia.android.course3.R;
import cn.gallelia.utils.PhoneUtils;

public class QuickCourseTipsDialog extends DialogFragment {
    private static final String TAG = "QuickCourseTipsDialog";
    private static final String KEY_DONE = "key_done";

    /**
     * The flag lives in the arguments Bundle, which the fragment framework restores when it
     * re-creates the dialog.
     */
    public static QuickCourseTipsDialog newInstance(boolean done) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DONE, done);
        QuickCourseTipsDialog dialog = new QuickCourseTipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        FragmentActivity activity = getActivity();
        // Width is the window width less 96dp of margin: if 96dp converts to 288px, a 1080px
        // window gives 792px. Height wraps the content.
        window.setLayout(PhoneUtils.getWindowWidth(activity) - PhoneUtils.dip2px(activity, 96f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the not-done text is shown.
        boolean isDone = false;
        if (bundle != null) {
            isDone = bundle.getBoolean(KEY_DONE);
        }

        View view = inflater.inflate(R.layout.bw_dialog_quick_course_tips, container, false);
        TextView content = view.findViewById(R.id.content);
        content.setText(isDone ? R.string.bw_quick_source_setting_tips_done : R.string.bw_quick_source_setting_tips);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    public void show(Context context) {
        // A context that is not a FragmentActivity is ignored and nothing is shown.
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips when already added; transaction exceptions are printed, not thrown.
        try {
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
