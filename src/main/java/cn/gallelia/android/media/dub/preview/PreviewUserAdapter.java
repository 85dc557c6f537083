/*
 * Binds the recent dubbers of a dubbing item to a horizontal RecyclerView, one avatar per user.
 * DubbingPreviewActivity installs an empty adapter and later replaces its contents through
 * setUsers. Each item view holds a single ImageView whose picture is loaded by URL with the
 * default avatar as both placeholder and error image.
 */
package cn.gallelia.android.media.dub.preview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.media.DrawableIds;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.DubbingUser;
import cn.gallelia.image.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近配音的人
 *
 */
public final class PreviewUserAdapter extends RecyclerView.Adapter<PreviewUserAdapter.UserViewHolder> {

    /**
     * 用户列表
     */
    private final List<DubbingUser> users = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        // Loading is skipped when the item's context is not an Activity, leaving whatever the view
        // already shows; the requested size is the avatar view's measured width at bind time.
        DubbingUser user = users.get(position);
        Context context = holder.itemView.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            GlideImageLoader.loadImageWithPlaceholder(activity, holder.avatarView, user.getUserPhoto(), holder.avatarView.getMeasuredWidth(), DrawableIds.dub_ic_avatar_default, DrawableIds.dub_ic_avatar_default);
        }
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dub_item_recently, parent, false));
    }

    /**
     * An empty list is ignored, so previous users remain; otherwise the given users are copied
     * into the adapter's own list and the whole list is redrawn.
     */
    void setUsers(@NonNull List<DubbingUser> users) {
        if (users.isEmpty()) {
            return;
        }
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(ViewIds.avatar);
        }
    }
}
