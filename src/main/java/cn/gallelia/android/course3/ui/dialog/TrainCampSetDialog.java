/*
 * Shows a top-anchored grid of shortcut entries, three per row, built from a list of SetType
 * values carried in the fragment arguments. newInstance stores the list, onCreateView reads it
 * back and hands it to SetAdapter, and each cell tap reports its SetType to the optional
 * ItemClickListener before dismissing. Tapping the title or outside the window also dismisses.
 */
package cn.gallelia.android.course3.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.course3.R;
import cn.gallelia.common.utils.recyclerview.GridLayoutManagerWithoutScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainCampSetDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "TrainCampSetDialog";
    private static final String SET_DATA = "SetData";
    private ItemClickListener mClickListener;

    /**
     * The ArrayList is stored as a Serializable so it comes back with the arguments when the
     * dialog is re-created.
     */
    public static TrainCampSetDialog newInstance(ArrayList<SetType> types) {
        TrainCampSetDialog dialog = new TrainCampSetDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SET_DATA, types);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full-width, content-height window pinned to the top edge, with enter and exit animations
        // from the TrainCampSetDialog style.
        attributes.gravity = Gravity.TOP;
        attributes.windowAnimations = R.style.TrainCampSetDialog;
        window.setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c3_tc_dialog_set, container, false);
        view.findViewById(R.id.title).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Three columns: a list of four entries fills one row of three and one cell of the next.
        recyclerView.setLayoutManager(new GridLayoutManagerWithoutScroll(getActivity(), 3));
        Bundle bundle = getArguments();
        // With missing arguments or a value that is not an ArrayList, the dialog dismisses and the
        // view is returned with no adapter.
        if (bundle == null) {
            dismiss();
            return view;
        }
        Serializable serializable = bundle.getSerializable(SET_DATA);
        if (!(serializable instanceof ArrayList)) {
            dismiss();
            return view;
        }
        // The check above only confirms an ArrayList; this cast does not check element types.
        recyclerView.setAdapter(new SetAdapter((List<SetType>) serializable));
        return view;
    }

    public interface ItemClickListener {
        void onItemClick(SetType setType);
    }

    private class SetAdapter extends RecyclerView.Adapter<SetViewHolder> {
        /**
         * Entries are copied into the adapter's own list, so later changes to the caller's list do
         * not reach the grid.
         */
        private List<SetType> setTypes = new ArrayList<>();

        SetAdapter(List<SetType> setTypes) {
            this.setTypes.addAll(setTypes);
        }

        @Override
        public void onBindViewHolder(@NonNull SetViewHolder holder, int position) {
            holder.setIcon(setTypes.get(position).iconId);
            holder.setName(setTypes.get(position).name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener set, a tap only dismisses. The listener runs before the
                    // dismissal.
                    if (mClickListener != null) {
                        mClickListener.onItemClick(setTypes.get(position));
                    }
                    dismissAllowingStateLoss();
                }
            });
        }

        @NonNull
        @Override
        public SetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's own layout params are dropped and the
            // layout manager supplies defaults.
            return new SetViewHolder(View.inflate(parent.getContext(), R.layout.c3_tc_item_set, null));
        }

        @Override
        public int getItemCount() {
            // setTypes is set at declaration, so this is the count of copied entries; an empty
            // list gives an empty grid.
            return setTypes == null ? 0 : setTypes.size();
        }
    }

    private class SetViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        SetViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.setIcon);
            nameView = itemView.findViewById(R.id.setName);
        }

        private void setIcon(int iconId) {
            iconView.setImageResource(iconId);
        }

        void setName(String name) {
            nameView.setText(name);
        }
    }

    /**
     * Returns this so it chains between newInstance and show.
     */
    public TrainCampSetDialog setClickListener(ItemClickListener clickListener) {
        mClickListener = clickListener;
        return this;
    }

    /**
     * A context that is not a FragmentActivity is ignored.
     */
    public void show(Context context) {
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

    /**
     * Each entry pairs a display label with an icon drawable; the grid follows the order of the
     * list passed to newInstance, not this declaration order.
     */
    public enum SetType {
        MUSIC("磨耳朵", R.drawable.c3_tc_ic_set_music),
        TOOLS("教具合集", R.drawable.c3_tc_ic_set_tools),
        VIDEO("视频合集", R.drawable.c3_tc_ic_set_video),
        INTRO("课程介绍", R.drawable.c3_tc_ic_set_intro);
        String name;
        int iconId;

        SetType(String name, int iconId) {
            this.name = name;
            this.iconId = iconId;
        }
    }
}
