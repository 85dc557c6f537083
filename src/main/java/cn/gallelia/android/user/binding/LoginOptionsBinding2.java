/*
 * Binds a login-options layout whose id-tagged controls include a close icon, register and login
 * buttons, a spinner, a checkbox and a channel text. The constructor splits the 12 slots from
 * mapBindings: seven id-tagged views go to ProfileFormBinding, while the root frame, an inner
 * layout and three texts stay private here. The only binding work wires those three texts to
 * listeners that call UserBindingAdapters.openServiceTerms, openPrivacyPolicy and
 * openArticleDetail. This runs on the first executeBindings after invalidateAll sets bit 0x1.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.UserBindingAdapters;

public class LoginOptionsBinding2 extends ProfileFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 11 belong to id-tagged views, while slots 0 to 4 are found by binding tag and
        // have no entry here.
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.iv_close, 5);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_register, 6);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_wx_login, 7);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_phone_login, 8);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.fast_login_opt, 9);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.tvChannelRegister, 10);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.checkbox, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    /**
     * Slot 1 is kept only so that its tag can be cleared; executeBindings never touches it.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView tvLoginTitle;
    @NonNull
    private final android.widget.TextView tvLoginSub;
    @NonNull
    private final android.widget.TextView tvRegisterTips;
    // listeners
    private FirstOptionClickListener firstOptionListener;
    /**
     * Each listener field is filled on the first binding pass and reused on later passes, so each
     * text keeps one listener instance across rebinds.
     */
    private SecondOptionClickListener secondOptionListener;
    private ThirdOptionClickListener thirdOptionListener;

    public LoginOptionsBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses 12 slots: 0 is rootFrame, 1 is rootLayout, 2 to 4 are the option texts, and 5 to 11
        // are the views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LoginOptionsBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ProfileFormBinding's parameter order rather than slot order: slot 8 is
        // passed first and slot 5 sixth, so reordering these casts would hand views to the wrong
        // fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (cn.gallelia.common.widget.textview.DrawableTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[11]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[10]
            );
        // Slots 0 to 4 carry no view id, so their binding tags are cleared once each view is
        // captured.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.tvLoginTitle = (android.widget.TextView) bindings[2];
        this.tvLoginTitle.setTag(null);
        this.tvLoginSub = (android.widget.TextView) bindings[3];
        this.tvLoginSub.setTag(null);
        this.tvRegisterTips = (android.widget.TextView) bindings[4];
        this.tvRegisterTips.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x1, which executeBindings tests before attaching the listeners.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and answers true for any variable id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so a bit set by a later invalidateAll
            // survives for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // With bit 0x1 set (for example, right after construction), each text gets its
            // listener; the ternary creates a listener only when its field is still null.
            this.tvLoginTitle.setOnClickListener((firstOptionListener == null) ? (firstOptionListener = new FirstOptionClickListener()) : firstOptionListener);
            this.tvLoginSub.setOnClickListener((secondOptionListener == null) ? (secondOptionListener = new SecondOptionClickListener()) : secondOptionListener);
            this.tvRegisterTips.setOnClickListener((thirdOptionListener == null) ? (thirdOptionListener = new ThirdOptionClickListener()) : thirdOptionListener);
        }
    }
    // Listener Stub Implementations
    public static class FirstOptionClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The listener holds no state and passes only the clicked view to the adapter method.
            UserBindingAdapters.openServiceTerms(view);
        }
    }
    public static class SecondOptionClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View view) {
            UserBindingAdapters.openPrivacyPolicy(view);
        }
    }
    public static class ThirdOptionClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View view) {
            UserBindingAdapters.openArticleDetail(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
