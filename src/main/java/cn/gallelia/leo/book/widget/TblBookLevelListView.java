/*
 * Builds a full-size transparent overlay that attaches itself to the host activity's content view
 * and starts hidden. It holds a RecyclerView of BookLevel entries pinned to the top-right corner.
 * Callers fill it with setData and reveal it with show or showAnimated. It closes on dismiss, a
 * tap outside the list, the back key, or a tap on an entry while a listener is set. Tapping an
 * entry makes it the only selected level, redraws the list and reports its name and value to the
 * LevelSelectListener. That listener's onHidden also runs every time the overlay hides.
 */
package cn.gallelia.leo.book.widget;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.leo.R;
import cn.gallelia.leo.book.model.BookLevel;
import cn.gallelia.view.anim.AnimationHelper;
import cn.gallelia.view.log.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TblBookLevelListView extends FrameLayout {

    private RecyclerView recyclerView;

    /**
     * Receives both selection and hide events. It may be null; then entry taps only move the
     * highlight and leave the overlay open.
     */
    private LevelSelectListener levelSelectListener;
    /**
     * Target color of the show animation and start color of the hide animation. It is read from
     * getListBackgroundColor while this class's fields are initialized, so a subclass override
     * runs before the subclass's own fields are set.
     */
    @ColorInt
    private int backgroundColor = getListBackgroundColor();

    public TblBookLevelListView(@NonNull Context context) {
        super(context);
        setup(context);
    }

    /**
     * Picks the activity's android.R.id.content container when the context resolves to an
     * Activity, otherwise the current parent. It copies that container's layout params, attaches
     * to it, then builds the list and starts hidden.
     */
    private void setup(Context context) {
        ViewGroup group;
        Activity activity = DisplayUtils.getActivity(context);
        if (activity == null) {
            group = (ViewGroup) getParent();
        } else {
            group = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // With no container the overlay keeps its default layout params and is not attached, so
        // the caller has to add it.
        if (group != null) {
            setLayoutParams(group.getLayoutParams());
        }
        setBackgroundColor(Color.TRANSPARENT);
        // Taps on the overlay outside the list close it; the click sound for these taps is turned
        // off just below.
        setOnClickListener(view -> {
            dismiss();
        });
        setSoundEffectsEnabled(false);
        if (group != null) {
            group.addView(this);
        }

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundResource(R.drawable.tbl_book_level_list_bg);
        // The width comes from a resource dimension and the height wraps the rows, with the
        // configured end and top margins from the corner.
        LayoutParams layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.tbl_book_level_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.tbl_book_level_marginEnd);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.tbl_book_level_marginTop);
        recyclerView.setLayoutParams(layoutParams);
        addView(recyclerView);
        setVisibility(View.GONE);
    }

    public void dismiss() {
        hideAnimated(false);
    }

    /**
     * Goes GONE at once, then asks AnimationHelper to animate the backgroundColor property from
     * the stored color to transparent over 300, or 1 when immediate. Dropping focus keeps key
     * events away from the hidden overlay.
     */
    public void hideAnimated(boolean immediate) {
        setVisibility(View.GONE);
        AnimationHelper.animateInt(this, "backgroundColor",
                immediate ? 1L : 300L, new ArgbEvaluator(), null, backgroundColor, Color.TRANSPARENT);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // onHidden fires on every hide, whether it comes from a selection, an outside tap or the
        // back key.
        if (levelSelectListener != null) {
            levelSelectListener.onHidden();
        }
    }

    public void show() {
        showAnimated(false);
    }

    /**
     * Mirrors hideAnimated. Taking focus here is what lets onKeyUp receive the back key while the
     * overlay is shown.
     */
    public void showAnimated(boolean immediate) {
        setVisibility(View.VISIBLE);
        AnimationHelper.animateInt(this, "backgroundColor",
                immediate ? 1L : 300L, new ArgbEvaluator(), null, Color.TRANSPARENT, backgroundColor);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only while the overlay is visible; otherwise the key goes to the
        // default handling.
        if (getVisibility() == VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Each call builds a fresh adapter holding a copy of the list. The BookLevel objects are
     * shared, so selection changes made on tap are visible to the caller. A null list leaves the
     * current adapter in place.
     */
    public void setData(List<BookLevel> data) {
        if (recyclerView != null && data != null) {
            LevelAdapter adapter = new LevelAdapter();
            adapter.setItems(data);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setOnListItemClickListener(LevelSelectListener levelSelectListener) {
        this.levelSelectListener = levelSelectListener;
    }

    @ColorInt
    public int getListBackgroundColor() {
        return Color.TRANSPARENT;
    }

    public static class LevelViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView descView;
        ImageView flagView;

        LevelViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            flagView = itemView.findViewById(R.id.flag);
        }
    }

    private class LevelAdapter extends RecyclerView.Adapter<LevelViewHolder> {

        private final List<BookLevel> levels = new ArrayList<>();

        @Override
        public void onBindViewHolder(LevelViewHolder holder, int position) {
            final BookLevel level = levels.get(position);
            holder.nameView.setText(level.getName());
            holder.descView.setText(level.getDescription());
            // Both branches set the tint and the flag because recycled rows may still carry them
            // from another position.
            if (level.getSelected()) {
                holder.itemView.setBackgroundColor(Color.parseColor("#337DCE2C"));
                holder.flagView.setImageResource(R.drawable.tbl_book_level_selected);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                holder.flagView.setImageDrawable(null);
            }
            // Keeps a single selection: clearing every entry before setting this one leaves
            // exactly one selected, and notifyDataSetChanged rebinds all rows so the old highlight
            // disappears. Example: with A selected and B not, tapping B leaves only B selected and
            // reports B's name and value.
            holder.itemView.setOnClickListener(view -> {
                for (BookLevel level1 : levels) {
                    level1.setSelected(false);
                }
                level.setSelected(true);
                this.notifyDataSetChanged();
                // The overlay closes after a tap only when a listener is set.
                if (levelSelectListener != null) {
                    levelSelectListener.onLevelSelected(level.getName(), level.getValue());
                    dismiss();
                }
            });
            holder.itemView.setSoundEffectsEnabled(false);
        }

        @NotNull
        @Override
        public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tbl_book_view_level,
                    parent, false));
        }

        /**
         * Replaces rather than appends and returns the new count. setData calls it before
         * attaching the adapter, so no change notification is needed.
         */
        public int setItems(List<BookLevel> data) {
            levels.clear();
            levels.addAll(data);
            return levels.size();
        }

        @Override
        public int getItemCount() {
            return levels.size();
        }
    }

    /**
     * onLevelSelected receives the tapped entry's name and value; onHidden is called from
     * hideAnimated.
     */
    public interface LevelSelectListener {
        void onLevelSelected(String tagName, String levelValue);

        void onHidden();
    }
}
