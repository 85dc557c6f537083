/*
 * Binds a phone number string into one text view of an SMS-code screen. setPhoneText stores the
 * number, marks bit 1 and requests a rebind, while invalidateAll marks bit 2. executeBindings
 * takes a snapshot of the flags, clears them, and pushes the stored number into phoneInfoText when
 * either bit was set. Four other text views are found by id and passed to SmsCodeBindingBase
 * without any binding of their own.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.gallelia.android.user.BindingVariables;
import cn.gallelia.android.user.ViewIds;

@SuppressWarnings("unchecked")
public class SmsCodeBinding extends SmsCodeBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 2 to 5 come from this map; slot 1 has no entry, and the constructor clears
        // phoneInfoText's tag along with the root's.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_title, 2);
        sViewsWithIds.put(ViewIds.tv_set_pwd_info, 3);
        sViewsWithIds.put(ViewIds.tv_user_phone_info, 4);
        sViewsWithIds.put(ViewIds.tv_send_sms_code, 5);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 is phoneNumber and bit 2 is invalidate-all; the constructor's invalidateAll replaces
     * -1 with 2.
     */
    private long mDirtyFlags = -1L;

    public SmsCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Six slots: the root, one text view without an id entry and four id-mapped text views.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unused")
    private SmsCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed as 5, 3, 2, 1, 4 to match the base constructor's parameter order.
        super(bindingComponent, root, 0
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.phoneInfoText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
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
        // No observable fields are registered, so changes arrive only through setPhoneText.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears under the lock, so a concurrent setPhoneText is either seen in
            // this pass or leaves its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String phoneNumber = this.phoneNumber;
        // For example, after setPhoneText the snapshot is 1, and 1 & 3 = 1, so the text is set;
        // after invalidateAll it is 2, and 2 & 3 = 2. A null number is passed on unchanged.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.phoneInfoText, phoneNumber);
        }
    }

    @Override
    public void setPhoneText(@Nullable String phoneNumber) {
        // The field is written before the bit is set, so any pass that sees bit 1 reads the new
        // value.
        this.phoneNumber = phoneNumber;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.phoneNumber);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the phoneNumber id is accepted; any other id returns false.
        if (BindingVariables.phoneNumber == variableId) {
            setPhoneText((String) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
