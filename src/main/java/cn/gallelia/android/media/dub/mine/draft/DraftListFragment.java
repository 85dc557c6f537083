/*
 * Shows the user's local dubbing drafts in a list, with loading and empty placeholders, and lets
 * the user open or delete a draft. Each resume shows the loading view and asks DraftPresenter to
 * load drafts; pausing cancels that load, and the presenter reports back through showDrafts on the
 * main thread. Row and delete clicks from DraftAdapter arrive in onClick(View). A delete first
 * shows a confirmation dialog and keeps the button's tag in pendingDraftTag until the dialog
 * callback removes the row locally and asks the presenter to delete the stored draft. Opening a
 * draft starts DubbingActivity for a result.
 */
package cn.gallelia.android.media.dub.mine.draft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.media.BaseAppFragment;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.DrawableIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.databinding.ListBinding;
import cn.gallelia.android.media.dub.dubbing.DubbingActivity;
import cn.gallelia.android.media.dub.mine.DubbingMineActivity;
import cn.gallelia.android.media.dub.model.bean.Draft;
import cn.gallelia.common.utils.recyclerview.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.view.log.DisplayUtils;

import java.util.List;

public final class DraftListFragment extends BaseAppFragment<ListBinding> implements View.OnClickListener, BWAction.ActionListener {
    private DraftPresenter presenter;
    /**
     * The open confirmation dialog, kept so that dismissDialog can close it on cancel, on confirm
     * or when the view is destroyed.
     */
    private BWDialog dialog;
    /**
     * The Pair tag of the delete button whose dialog is open; it is set after show() and cleared
     * together with dialog.
     */
    private Object pendingDraftTag;

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.dub_fg_draft;
    }

    @Override
    protected void DestroyViewAndThing() {
        // Closes any confirmation dialog that is still open when the view is torn down.
        dismissDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_DUBBING) {
            // Only result code 101 finishes the host, and only when the host is
            // DubbingMineActivity. Any other result returns here, where onResume reloads the list.
            if (resultCode == 101) {
                Activity activity = getActivity();
                if (activity instanceof DubbingMineActivity) {
                    activity.finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Row clicks need the Long id set in onBindViewHolder; a tag of any other type is ignored.
        if (id == ViewIds.item) {
            Object tag = v.getTag();
            if (tag instanceof Long) {
                openDraft((Long) tag);
            }
        } else if (id == ViewIds.delete) {
            // The Pair tag is passed on unchanged and is only unpacked after the user confirms.
            showDeleteDialog(v.getTag());
        }
    }

    /**
     * 打开草稿
     */
    private void openDraft(long id) {
        Intent intent = new Intent(getContext(), DubbingActivity.class);
        // The draft id travels under the key "dub_id", and REQ_DUBBING lets onActivityResult pick
        // out this launch.
        intent.putExtra("dub_id", id);
        startActivityForResult(intent, REQ_DUBBING);
    }

    private static final int REQ_DUBBING = 100;

    /**
     * 显示删除草稿弹窗
     */
    private void showDeleteDialog(Object tag) {
        Context context = getContext();
        // A detached fragment shows no dialog and stores no tag.
        if (context == null) {
            return;
        }
        dialog = new BWDialog.MessageDialogBuilder(context).setMessage(context.getString(StringResources.dub_tip_delete_draft))
                .addAction(new BWAction(context, StringResources.bw_cancel, 2, this))
                .addAction(new BWAction(context, StringResources.bw_confirm, 0, this)).show();
        pendingDraftTag = tag;
    }

    @Override
    public void onPause() {
        // Disposing the pending load keeps showDrafts from running while paused; deletes already
        // started continue, because they are not tracked by the presenter.
        presenter.dispose();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading placeholder is shown before every reload and is hidden by hideStateViews or
        // showEmptyState when results arrive.
        showLoadingState();
        presenter.loadDrafts();
    }

    @Override
    public void setUpView(View contentView) {
        super.setUpView(contentView);
        Context context = getContext();
        // The adapter is attached only when a context exists; otherwise showDrafts finds no
        // DraftAdapter and only the count and placeholders change.
        if (context != null) {
            bindingView.list.setLayoutManager(new LinearLayoutManager(context));
            bindingView.list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .color(Color.TRANSPARENT).size(DisplayUtils.dpToPx(context, 12f)).footNumber(1).build());
            bindingView.list.setAdapter(new DraftAdapter(this));
        }
        // The presenter is created here, so onResume and onPause depend on setUpView having run
        // first.
        presenter = new DraftPresenter(this);
    }

    public void showDrafts(List<Draft> drafts) {
        // The tab count is updated first, so an empty result also resets it to 0.
        updateDraftCount(drafts.size());
        if (!drafts.isEmpty()) {
            hideStateViews();
            if (bindingView != null) {
                DisplayUtils.setVisibility(View.VISIBLE,
                        bindingView.list);
                RecyclerView.Adapter adapter =
                        bindingView.list.getAdapter();
                if (adapter instanceof DraftAdapter) {
                    ((DraftAdapter) adapter).setItems(drafts);
                }
            }
        } else {
            // setItems ignores empty lists, so clearItems is what drops rows left over from an
            // earlier load.
            RecyclerView.Adapter adapter = bindingView.list.getAdapter();
            if (adapter instanceof DraftAdapter) {
                ((DraftAdapter) adapter).clearItems();
            }
            DisplayUtils.setVisibility(View.INVISIBLE,
                    bindingView.list);
            showEmptyState();
        }
    }

    private void updateDraftCount(int count) {
        FragmentActivity activity = getActivity();
        // Only a DubbingMineActivity host shows the count; any other host leaves it unchanged.
        if (activity instanceof DubbingMineActivity) {
            ((DubbingMineActivity) activity).updateTabCount(1, count);
        }
    }

    private void showLoadingState() {
        DisplayUtils.setVisibility(View.VISIBLE,
                bindingView.getRoot().findViewById(ViewIds.holder_progress));
    }

    private void showEmptyState() {
        // Hides the loading indicator, then fills and shows the empty image and text.
        View root = bindingView.getRoot();
        DisplayUtils.setVisibility(View.INVISIBLE,
                root.findViewById(ViewIds.holder_progress));
        ImageView empty =
                root.findViewById(ViewIds.holder_img);
        empty.setImageResource(DrawableIds.dub_view_state_holder_empty);
        TextView emptyText = root.findViewById(ViewIds.holder_text_img);
        emptyText.setText(StringResources.dub_mine_draft_empty);
        DisplayUtils.setVisibility(View.VISIBLE,
                empty, emptyText);
    }

    private void hideStateViews() {
        View root = bindingView.getRoot();
        // All four placeholders are hidden, including holder_text_progress, which this class never
        // shows itself.
        DisplayUtils.setVisibility(View.INVISIBLE,
                root.findViewById(ViewIds.holder_img),
                root.findViewById(ViewIds.holder_text_img),
                root.findViewById(ViewIds.holder_progress),
                root.findViewById(ViewIds.holder_text_progress));
    }

    /**
     * which 为按钮添加顺序的下标：0 取消，1 确认
     */
    @Override
    public void onClick(BWDialog dialog, int which) {
        // Any other value is ignored and leaves the dialog and the pending tag as they are.
        switch (which) {
            case 0:
                onDeleteCancelled();
                break;
            case 1:
                // pendingDraftTag still holds the tag stored by showDeleteDialog at this point.
                onDeleteResult(pendingDraftTag);
                break;
            default:
                break;
        }
    }

    private void onDeleteCancelled() {
        dismissDialog();
    }

    /**
     * The row is removed before the stored draft is deleted, so the list does not wait for
     * storage. For a tag Pair(2, 15L), row 2 is removed, the tab count becomes the new item count
     * (with the empty state shown if that count is 0), and deleteDraft(15) runs in the background.
     */
    private void onDeleteResult(@Nullable Object data) {
        if (data instanceof Pair) {
            Pair pair = ((Pair) data);
            Object dataFirst = pair.first;
            if (dataFirst instanceof Integer) {
                int position = (int) dataFirst;
                if (bindingView != null) {
                    RecyclerView.Adapter adapter =
                            bindingView.list.getAdapter();
                    if (adapter instanceof DraftAdapter) {
                        ((DraftAdapter) adapter).removeItem(position);
                        // The count is read after removeItem, so the tab shows the number of rows
                        // that remain.
                        int count = adapter.getItemCount();
                        if (count == 0) {
                            DisplayUtils.setVisibility(View.INVISIBLE,
                                    bindingView.list);
                            showEmptyState();
                        }
                        updateDraftCount(count);
                    }
                }
            }
            Object dataSecond = pair.second;
            if (dataSecond instanceof Long) {
                long id = (long) dataSecond;
                presenter.deleteDraft(id);
            }
        }
        // The dialog is dismissed in every case, including a tag that is not a Pair.
        dismissDialog();
    }

    private void dismissDialog() {
        // dialog and pendingDraftTag are reset only when the dialog is still showing at this call.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            pendingDraftTag = null;
        }
    }
}
