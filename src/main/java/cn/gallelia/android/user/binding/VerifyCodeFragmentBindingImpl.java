/*
 * Binds four ObservableField<String> values of a VerifyCodeFragment to text views and sends two
 * click sources back to the fragment. Bits 0x1 to 0x8 mark changes in titleText, subtitleText,
 * tipText and buttonText, 0x10 marks a new fragment and 0x20 means refresh everything. setFragment
 * and the four observable callbacks set those bits. executeBindings then re-registers and reads
 * only the affected fields, writes their text and attaches the click listeners on a full refresh.
 * A click on clearImage or sendButton reaches _internalCallbackOnClick, which calls the fragment
 * current at that moment.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.BR;
import cn.gallelia.android.user.R;

public class VerifyCodeFragmentBindingImpl extends VerifyCodeFragmentBinding implements cn.gallelia.android.user.generated.callback.OnClickListener.Listener  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The untagged views fill slots 6 to 8: content_panel goes in slot 6 and is passed as
        // rootLayout, lineStyleVc goes in slot 7 as verifyCodeView, and progress goes in slot 8 as
        // backImage.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_panel, 6);
        sViewsWithIds.put(R.id.lineStyleVc, 7);
        sViewsWithIds.put(R.id.progress, 8);
    }
    /**
     * Each observable has its own bit, so one field changing rewrites only its own view.
     */
    private long mDirtyFlags = -1L;
    /**
     * Source id 2, attached to sendButton; source id 1 is attached to clearImage.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Slot 0, the ScrollView at the root, is kept privately and has no bound attributes.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public VerifyCodeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, 0 through 8, match the highest index used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private VerifyCodeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields give the observable slots 0 to 3 that the updateRegistration calls in
        // executeBindings use.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (cn.gallelia.android.user.view.widget.VerifyCodeView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.sendButton.setTag(null);
        this.clearImage.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.hintText.setTag(null);
        this.countdownText.setTag(null);
        this.tipText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new cn.gallelia.android.user.generated.callback.OnClickListener(this, 2);
        mCallback1 = new cn.gallelia.android.user.generated.callback.OnClickListener(this, 1);
        // The first bind runs after the listeners exist, because that pass attaches them to the
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 32 is 0x20, which every mask in executeBindings includes, so all four texts and
                // both listeners are refreshed.
                mDirtyFlags = 32L;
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
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((cn.gallelia.android.user.view.VerifyCodeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable cn.gallelia.android.user.view.VerifyCodeFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            // 0x10 is part of all four field masks, so a new fragment re-reads and re-registers
            // every text field.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls: 0 for titleText, 1 for
        // subtitleText, 2 for tipText and 3 for buttonText.
        switch (localFieldId) {
            case 0 :
                return onFirstObservableChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onSecondObservableChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onThirdObservableChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onFourthObservableChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onFirstObservableChanged(androidx.databinding.ObservableField<java.lang.String> fragmentTitleText, int fieldId) {
        // Only whole-value notifications count; returning true makes the base class schedule a
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondObservableChanged(androidx.databinding.ObservableField<java.lang.String> fragmentSubtitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onThirdObservableChanged(androidx.databinding.ObservableField<java.lang.String> fragmentTipText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onFourthObservableChanged(androidx.databinding.ObservableField<java.lang.String> fragmentButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fragmentTipTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> fragmentButtonText = null;
        cn.gallelia.android.user.view.VerifyCodeFragment fragment = this.fragment;
        androidx.databinding.ObservableField<java.lang.String> fragmentTitleText = null;
        java.lang.String fragmentButtonTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> fragmentSubtitleText = null;
        java.lang.String fragmentTitleTextGet = null;
        java.lang.String fragmentSubtitleTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> fragmentTipText = null;

        // 0x3f covers all six bits, so nothing in this block runs when the flags are zero.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is the title bit, the fragment bit and the invalidate bit. For example, a
            // change in tipText alone sets 0x4, so only the 0x34 block runs and only hintText is
            // rewritten.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (fragment != null) {
                        // read fragment.titleText
                        fragmentTitleText = fragment.titleText;
                    }
                    // Registering before the read means later set calls on this field are
                    // observed; a null fragment or field removes the listener in slot 0.
                    updateRegistration(0, fragmentTitleText);


                    // When the fragment or the field is null, the text stays null and the view is
                    // cleared.
                    if (fragmentTitleText != null) {
                        // read fragment.titleText.get()
                        fragmentTitleTextGet = fragmentTitleText.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (fragment != null) {
                        // read fragment.subtitleText
                        fragmentSubtitleText = fragment.subtitleText;
                    }
                    updateRegistration(1, fragmentSubtitleText);


                    if (fragmentSubtitleText != null) {
                        // read fragment.subtitleText.get()
                        fragmentSubtitleTextGet = fragmentSubtitleText.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (fragment != null) {
                        // read fragment.tipText
                        fragmentTipText = fragment.tipText;
                    }
                    updateRegistration(2, fragmentTipText);


                    if (fragmentTipText != null) {
                        // read fragment.tipText.get()
                        fragmentTipTextGet = fragmentTipText.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (fragment != null) {
                        // read fragment.buttonText
                        fragmentButtonText = fragment.buttonText;
                    }
                    updateRegistration(3, fragmentButtonText);


                    if (fragmentButtonText != null) {
                        // read fragment.buttonText.get()
                        fragmentButtonTextGet = fragmentButtonText.get();
                    }
            }
        }
        // Listeners are attached only on a full refresh; because they look up this.fragment when
        // clicked, replacing the fragment needs no new listeners.
        if ((dirtyFlags & 0x20L) != 0) {

            this.sendButton.setOnClickListener(mCallback2);
            this.clearImage.setOnClickListener(mCallback1);
        }
        // buttonText is shown on sendButton.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sendButton, fragmentButtonTextGet);
        }
        // The fragment's tipText is shown in hintText, not in the tipText view.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, fragmentTipTextGet);
        }
        // titleText is shown in countdownText.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countdownText, fragmentTitleTextGet);
        }
        // subtitleText is shown in the tipText view.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipText, fragmentSubtitleTextGet);
        }
    }

    // source 1 closes the fragment, source 2 requests a new code
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The fragment is read when the click happens, so a click after setFragment(null) does
        // nothing; any other source id is ignored.
        switch(sourceId) {
            case 1: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                cn.gallelia.android.user.view.VerifyCodeFragment fragment = this.fragment;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.close();
                }
                break;
            }
            case 2: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                cn.gallelia.android.user.view.VerifyCodeFragment fragment = this.fragment;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.requestCode();
                }
                break;
            }
        }
    }
}
