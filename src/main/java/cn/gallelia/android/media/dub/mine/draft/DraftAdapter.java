/*
 * Holds the rows of the draft list and binds each to a cover image, a name, a time and a
 * recorded/total progress readout. DraftListFragment fills the list through setItems or clearItems
 * and removes single rows by position after a confirmed delete. It also receives every row click
 * and every delete-button click, because binding sets it as the listener. Clicks carry their data
 * in view tags: the row holds the draft id, and the delete button holds a Pair of adapter position
 * and id.
 */
package cn.gallelia.android.media.dub.mine.draft;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.dub.model.bean.Draft;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.view.progress.SimpleProgress;

import java.util.ArrayList;
import java.util.List;

public final class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {
    /**
     * The adapter owns this list; setItems copies into it and does not keep the caller's list.
     */
    private final List<Draft> drafts = new ArrayList<>();
    private final DraftListFragment fragment;

    /**
     * An empty input returns early and leaves the old rows shown, so callers empty the list with
     * clearItems instead.
     */
    void setItems(@NonNull List<Draft> items) {
        if (items.isEmpty()) {
            return;
        }
        drafts.clear();
        drafts.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DraftViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.dub_item_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {

        Draft draft = drafts.get(position);
        Context context = holder.itemView.getContext();
        // The image load is tied to the fragment; getMeasuredWidth is 0 for a view that has not
        // been measured yet, such as a freshly inflated holder.
        GlideImageLoader.loadImageInFragment(fragment, holder.cover, draft.getCover(), holder.cover.getMeasuredWidth());
        holder.name.setText(draft.getName());
        holder.time.setText(draft.getTime());
        int current = draft.getCurrent();
        int total = draft.getTotal();
        // Guards the division below. A draft with no sentences gets empty progress text and an
        // empty bar here.
        if (total != 0) {
            String progressText = context.getString(StringResources.dub_mine_draft_progress, String.valueOf(current), String.valueOf(total));
            SpannableString spannableString = new SpannableString(progressText);
            // The formatted text must contain a slash: the part before it (the recorded count) is
            // coloured and the part after it is shrunk to 55%. For "3/10", split is 1, the colour
            // covers [0,1) and the shrink covers [2,4).
            int split = progressText.indexOf("/");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#19D0D2")), 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.55f), split + 1, progressText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.progressText.setText(spannableString);
            // Multiplying by 1f forces float division, so 3 of 10 gives 0.3 rather than 0.
            holder.progress.setTargetProgress(1f * current / total);
        } else {
            holder.progressText.setText("");
            holder.progress.setTargetProgress(0f);
        }
        long id = draft.getId();
        // onDeleteResult reads first as the adapter position to remove and second as the id it
        // passes to the presenter.
        holder.deleteButton.setTag(Pair.create(position, id));
        holder.deleteButton.setOnClickListener(fragment);
        // The id is boxed to a Long, which is the type the fragment's onClick checks for before
        // opening a draft.
        holder.itemView.setTag(id);
        holder.itemView.setOnClickListener(fragment);
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    void removeItem(int position) {
        // Positions outside the list are ignored without notifying anything.
        if (position >= 0 && position < drafts.size()) {
            drafts.remove(position);
            notifyItemRemoved(position);
            // 重新绑定后续条目，刷新其删除按钮上记录的位置
            notifyItemRangeChanged(position, drafts.size() - position);
        }
    }

    void clearItems() {
        drafts.clear();
        notifyDataSetChanged();
    }

    /**
     * The fragment serves both as the scope for image loading and as the click listener for every
     * row.
     */
    DraftAdapter(DraftListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Looks up the row's child views once per inflated layout so that binding only sets their
     * content.
     */
    static class DraftViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView deleteButton;
        TextView name, time, progressText;
        SimpleProgress progress;

        DraftViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(ViewIds.img);
            deleteButton = itemView.findViewById(ViewIds.delete);
            name = itemView.findViewById(ViewIds.name);
            time = itemView.findViewById(ViewIds.time);
            progressText = itemView.findViewById(ViewIds.progress_text);
            progress = itemView.findViewById(ViewIds.progress);
        }
    }
}
