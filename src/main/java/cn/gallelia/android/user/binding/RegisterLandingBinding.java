/*
 * Binds a registration landing layout with 29 slots. The root frame and six option texts stay
 * private here, while 22 views go to RegisterBinding. The only binding work attaches click
 * listeners to the six texts in two groups of three: texts 1 and 4 share a listener that calls
 * openServiceTerms, texts 2 and 5 share one for openPrivacyPolicy, and texts 3 and 6 share one for
 * openArticleDetail. Listeners are created on the first pass with bit 0x1 set and kept for later
 * passes, while setVariable and onFieldChange do no work.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.UserBindingAdapters;
import cn.gallelia.common.widget.textview.DrawableTextView;

public class RegisterLandingBinding extends RegisterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 8 to 28 belong to these 21 id-tagged views, while slots 0 to 7 are found by
        // binding tag.
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.ll_reg, 8);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.fl_action, 9);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.iv_close, 10);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.tv_login, 11);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_wx_login, 12);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_phone_register, 13);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.tvChannelRegister1, 14);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.traincamp_register, 15);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.traincamp_register_tip, 16);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_wx_login_traincamp, 17);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_phone_register_traincamp, 18);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.checkbox1, 19);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.cl_init_reg, 20);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.background, 21);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.tv_init_login, 22);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.tv_welcome, 23);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.bt_wx_login_init, 24);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.iv_init_logo, 25);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.llRegular, 26);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.checkbox, 27);
        sViewsWithIds.put(cn.gallelia.android.user.ViewIds.tvChannelRegister, 28);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    /**
     * Slots 2 to 7 hold the six option texts, and each of them receives a listener in
     * executeBindings.
     */
    @NonNull
    private final android.widget.TextView firstOptionText;
    @NonNull
    private final android.widget.TextView secondOptionText;
    @NonNull
    private final android.widget.TextView thirdOptionText;
    @NonNull
    private final android.widget.TextView fourthOptionText;
    @NonNull
    private final android.widget.TextView fifthOptionText;
    @NonNull
    private final android.widget.TextView sixthOptionText;
    // listeners
    private FirstOptionClickListener firstOptionListener;
    /**
     * Three listener fields serve six texts; each field is filled once, by whichever assignment in
     * executeBindings first finds it null.
     */
    private SecondOptionClickListener secondOptionListener;
    private ThirdOptionClickListener thirdOptionListener;

    public RegisterLandingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses 29 slots: 0 is the root frame, 1 is a layout passed to the superclass, 2 to 7 are
        // the option texts, and 8 to 28 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    private RegisterLandingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow RegisterBinding's parameter order rather than slot order: slot 21 is
        // first, slot 1 is the tenth argument and slot 23 the last. Slot 1 and every slot from 8
        // to 28 are each passed once, 22 views in total.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[21]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[18]
                , (DrawableTextView) bindings[12]
                , (DrawableTextView) bindings[24]
                , (DrawableTextView) bindings[17]
                , (AppCompatCheckBox) bindings[27]
                , (AppCompatCheckBox) bindings[19]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[25]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[26]
                , (android.widget.RelativeLayout) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[23]
        );
        // content belongs to RegisterBinding; its binding tag is cleared here, and the root frame
        // and option texts below get the same treatment.
        this.content.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.firstOptionText = (android.widget.TextView) bindings[2];
        this.firstOptionText.setTag(null);
        this.secondOptionText = (android.widget.TextView) bindings[3];
        this.secondOptionText.setTag(null);
        this.thirdOptionText = (android.widget.TextView) bindings[4];
        this.thirdOptionText.setTag(null);
        this.fourthOptionText = (android.widget.TextView) bindings[5];
        this.fourthOptionText.setTag(null);
        this.fifthOptionText = (android.widget.TextView) bindings[6];
        this.fifthOptionText.setTag(null);
        this.sixthOptionText = (android.widget.TextView) bindings[7];
        this.sixthOptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag, and executeBindings attaches all six listeners when it is
            // set.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every input, and the constructor passes a local field count of 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset share one lock, so an invalidateAll arriving after the reset
            // stays set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // On the first pass, these first three calls create the three listeners, and the last
            // three calls find them non-null and reuse them.
            this.firstOptionText.setOnClickListener((firstOptionListener == null) ? (firstOptionListener = new FirstOptionClickListener()) : firstOptionListener);
            this.secondOptionText.setOnClickListener((secondOptionListener == null) ? (secondOptionListener = new SecondOptionClickListener()) : secondOptionListener);
            this.thirdOptionText.setOnClickListener((thirdOptionListener == null) ? (thirdOptionListener = new ThirdOptionClickListener()) : thirdOptionListener);
            // This is the same instance set on firstOptionText, so both texts call
            // openServiceTerms.
            this.fourthOptionText.setOnClickListener((firstOptionListener == null) ? (firstOptionListener = new FirstOptionClickListener()) : firstOptionListener);
            this.fifthOptionText.setOnClickListener((secondOptionListener == null) ? (secondOptionListener = new SecondOptionClickListener()) : secondOptionListener);
            this.sixthOptionText.setOnClickListener((thirdOptionListener == null) ? (thirdOptionListener = new ThirdOptionClickListener()) : thirdOptionListener);
        }
    }

    // Listener Stub Implementations
    public static class FirstOptionClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The listener is stateless and passes only the clicked view to the adapter method,
            // which is why one instance can serve two texts.
            UserBindingAdapters.openServiceTerms(view);
        }
    }

    public static class SecondOptionClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Shared by secondOptionText and fifthOptionText.
            UserBindingAdapters.openPrivacyPolicy(view);
        }
    }

    public static class ThirdOptionClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Shared by thirdOptionText and sixthOptionText.
            UserBindingAdapters.openArticleDetail(view);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
