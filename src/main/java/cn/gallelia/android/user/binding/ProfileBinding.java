/*
 * Binds a scroll-view profile screen to a ProfileActivity. setProfile stores the activity, marks a
 * dirty bit and requests a rebind. The next executeBindings wraps five activity methods in click
 * listeners and installs them on the avatar and four row layouts. Bit 2 means the profile changed
 * and bit 4 means invalidate-all, and executeBindings acts when either is set (mask 6). Listener
 * objects are created on first use and reused, with bind swapping in the current activity. The
 * enabled variable is stored by setEnabled, but no binding pass reads it.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.gallelia.android.user.BindingVariables;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.view.ProfileActivity;
import de.hdodenhof.circleimageview.CircleImageView;

@SuppressWarnings("unchecked")
public class ProfileBinding extends ProfileBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the three views without click handling are found by id, as slots 6 to 8; slots 0 to
        // 5 are the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.bw_et_name, 6);
        sViewsWithIds.put(ViewIds.bw_tv_area, 7);
        sViewsWithIds.put(ViewIds.bw_tv_binduser, 8);
    }

    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final LinearLayout areaLayout;
    @NonNull
    private final LinearLayout logoutLayout;
    // listeners
    @Nullable
    private AvatarClickListener avatarListener;
    /**
     * Each listener field stays null until executeBindings first sees a non-null profile, and is
     * then reused for every later pass.
     */
    @Nullable
    private AreaClickListener areaListener;
    @Nullable
    private AddressClickListener addressListener;
    @Nullable
    private LogoutClickListener logoutListener;
    @Nullable
    private BindUserClickListener bindUserListener;
    /**
     * Bit 2 is profile and bit 4 is invalidate-all; the starting -1 is replaced by 4 in the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Nine slots: the root scroll view, the avatar, the area, address, bind-user and logout
        // rows, and then the three id-mapped views.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unused")
    private ProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows ProfileBindingBase's parameters, not slot order; for example
        // slot 6, the name input, is passed first.
        super(bindingComponent, root, 0
                , (EditText) bindings[6]
                , (CircleImageView) bindings[1]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[4]
        );
        // avatar, addressLayout and bindUserLayout are assigned by the base constructor, so their
        // tags can only be cleared after super returns.
        this.avatar.setTag(null);
        this.addressLayout.setTag(null);
        this.bindUserLayout.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.areaLayout = (LinearLayout) bindings[2];
        this.areaLayout.setTag(null);
        this.logoutLayout = (LinearLayout) bindings[5];
        this.logoutLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 on its own is enough to run the listener block, because 4 & 6 is non-zero.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears under the lock, so a setProfile that races with this pass either
            // lands in this snapshot or leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the profile once, so both blocks below work from the same value.
        ProfileActivity profile = this.profile;
        AvatarClickListener avatarListenerGetOnSelectAvatarProfile = null;
        AreaClickListener areaListenerGetManagerAreaProfile = null;
        AddressClickListener addressListenerGetEditAddress1Profile = null;
        LogoutClickListener logoutListenerGetOnLogoutClickProfile = null;
        BindUserClickListener bindUserListenerGetBindUser2Profile = null;
        // For example, after setProfile the snapshot is 2, and 2 & 6 = 2, so the listeners are
        // rebuilt; a snapshot of 0 skips both blocks.
        if ((dirtyFlags & 6) != 0) {
            // With a null profile every local stays null, and the next block then removes all five
            // click listeners.
            if (profile != null) {
                // read profile::selectAvatar
                avatarListenerGetOnSelectAvatarProfile = ((this.avatarListener == null) ? (this.avatarListener = new AvatarClickListener()) : this.avatarListener).bind(profile);
                // read profile::showArea
                areaListenerGetManagerAreaProfile = ((this.areaListener == null) ? (this.areaListener = new AreaClickListener()) : this.areaListener).bind(profile);
                // read profile::managerAddress
                addressListenerGetEditAddress1Profile = ((this.addressListener == null) ? (this.addressListener = new AddressClickListener()) : this.addressListener).bind(profile);
                // read profile::onLogoutClick
                logoutListenerGetOnLogoutClickProfile = ((this.logoutListener == null) ? (this.logoutListener = new LogoutClickListener()) : this.logoutListener).bind(profile);
                // read profile::bindUser
                bindUserListenerGetBindUser2Profile = ((this.bindUserListener == null) ? (this.bindUserListener = new BindUserClickListener()) : this.bindUserListener).bind(profile);
            }
        }
        // Uses the same mask as above, so listeners are replaced exactly when they were
        // recomputed, including with null.
        if ((dirtyFlags & 6) != 0) {
            this.avatar.setOnClickListener(avatarListenerGetOnSelectAvatarProfile);
            this.addressLayout.setOnClickListener(addressListenerGetEditAddress1Profile);
            this.bindUserLayout.setOnClickListener(bindUserListenerGetBindUser2Profile);
            this.areaLayout.setOnClickListener(areaListenerGetManagerAreaProfile);
            this.logoutLayout.setOnClickListener(logoutListenerGetOnLogoutClickProfile);
        }
    }

    // Listener Stub Implementations
    public static class AvatarClickListener implements View.OnClickListener {
        private ProfileActivity value;

        /**
         * Returns null for a null activity, so setOnClickListener receives null rather than a
         * listener whose onClick would dereference null.
         */
        public AvatarClickListener bind(ProfileActivity value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Within this binding, value is non-null here, because bind hands back the listener
            // only for a non-null activity.
            this.value.selectAvatar(arg0);
        }
    }

    public static class AreaClickListener implements View.OnClickListener {
        private ProfileActivity value;

        public AreaClickListener bind(ProfileActivity value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.showArea(arg0);
        }
    }

    public static class AddressClickListener implements View.OnClickListener {
        private ProfileActivity value;

        public AddressClickListener bind(ProfileActivity value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.managerAddress(arg0);
        }
    }

    public static class LogoutClickListener implements View.OnClickListener {
        private ProfileActivity value;

        public LogoutClickListener bind(ProfileActivity value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onLogoutClick(arg0);
        }
    }

    public static class BindUserClickListener implements View.OnClickListener {
        private ProfileActivity value;

        public BindUserClickListener bind(ProfileActivity value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.bindUser(arg0);
        }
    }

    /**
     * Stores the field before marking bit 2 under the lock, so the pass that sees the bit reads
     * the new activity; notifyPropertyChanged informs observers of the profile property.
     */
    @Override
    public void setProfile(@Nullable cn.gallelia.android.user.view.ProfileActivity profile) {
        this.profile = profile;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.profile);
        super.requestRebind();
    }

    @Override
    public void setEnabled(@Nullable Boolean enabled) {
        // Stores the value only; executeBindings reads no enabled value, so no dirty bit or rebind
        // is requested.
        this.enabled = enabled;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than profile or enabled returns false, which tells the caller the variable
        // was not taken.
        if (BindingVariables.profile == variableId) {
            setProfile((cn.gallelia.android.user.view.ProfileActivity) variable);
            variableSet = true;
        } else if (BindingVariables.enabled == variableId) {
            setEnabled((Boolean) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
