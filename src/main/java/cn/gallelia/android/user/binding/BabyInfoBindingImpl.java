/*
 * Fills a baby-profile form from a BabyBean and a Boolean: the name and birthday text, which of
 * three radio buttons is checked, and whether the gender icon is shown. setBaby and setMale store
 * the value, OR a dirty bit (0x1 for baby, 0x2 for male) into mDirtyFlags, notify and request a
 * rebind. invalidateAll sets bit 0x4, which both update masks in executeBindings include.
 * executeBindings takes and clears the flags under the lock, derives the values, and writes only
 * the views whose bits are set, so each setter refreshes just its own views.
 */
package cn.gallelia.android.user.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.user.BR;
import cn.gallelia.android.user.R;

public class BabyInfoBindingImpl extends AddBabyBinding  {

    /**
     * No layouts are included here, so mapBindings receives null for included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have no binding expression are located by id and placed in slots 7 to 14 of
        // the bindings array; tagged views fill slots 0 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.tv_sub_title, 8);
        sViewsWithIds.put(R.id.bw_iv_baby_avatar, 9);
        sViewsWithIds.put(R.id.rg_select_sex, 10);
        sViewsWithIds.put(R.id.tv_select_baby_index, 11);
        sViewsWithIds.put(R.id.tv_success, 12);
        sViewsWithIds.put(R.id.button3, 13);
        sViewsWithIds.put(R.id.skip, 14);
    }
    /**
     * Bit 0x1 means baby changed, 0x2 means male changed and 0x4 means refresh everything; bits
     * 0x8 to 0x400 are only added to the local copy inside executeBindings. The initial -1 is
     * replaced by 4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public BabyInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the size of the bindings array, slots 0 through 14, matching the highest index 14
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private BabyInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is registered, which is why onFieldChange
        // can only return false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[9]
            , (cn.gallelia.android.view.CenterRadioButton) bindings[2]
            , (cn.gallelia.android.view.CenterRadioButton) bindings[3]
            , (cn.gallelia.android.view.CenterRadioButton) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RadioGroup) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            );
        // Clearing the tag that mapBindings used to find each bound view leaves the tag free for
        // other code.
        this.firstRadio.setTag(null);
        this.secondRadio.setTag(null);
        this.thirdRadio.setTag(null);
        this.etBabyName.setTag(null);
        this.genderIcon.setTag(null);
        // Slot 0, the root ConstraintLayout, is kept in a private field rather than passed to the
        // superclass.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvSelectBirthday.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show the null-variable defaults until
        // setBaby or setMale is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because bit 4 alone reaches every
                // update block.
                mDirtyFlags = 4L;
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
        // Returns false for a variable id this layout does not declare, so the caller can tell it
        // was ignored; a value of the wrong type fails the cast instead.
        boolean variableSet = true;
        if (BR.baby == variableId) {
            setBaby((cn.gallelia.android.model.bean.BabyBean) variable);
        }
        else if (BR.male == variableId) {
            setMale((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBaby(@Nullable cn.gallelia.android.model.bean.BabyBean Baby) {
        // The field is stored before the bit is set, so the rebind that follows reads the new
        // value.
        this.baby = Baby;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.baby);
        super.requestRebind();
    }
    @Override
    public void setMale(@Nullable java.lang.Boolean Male) {
        this.male = Male;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.male);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observables registered, field changes never mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside the lock lets a setter that runs during the bind
        // set fresh bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.gallelia.android.model.bean.BabyBean baby = this.baby;
        java.lang.Boolean male = this.male;
        int genderIconViewVISIBLEViewGONE = 0;
        java.lang.String babyName = null;
        int babyGender = 0;
        boolean additemEqual0 = false;
        boolean additemEqual2 = false;
        boolean babyNull = false;
        java.lang.String babyBirth = null;
        boolean malenull = false;
        boolean additemEqual1 = false;

        // 0x5 is the baby bit 0x1 plus the invalidate bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null baby leaves babyName and babyBirth null, so both text views are cleared.
                if (baby != null) {
                    // read baby.name
                    babyName = baby.getName();
                    // read baby.birthday
                    babyBirth = baby.getBirthday();
                }


                // read baby == null
                babyNull = (baby) == (null);
            // A null baby adds bits 0x10, 0x40 and 0x400; a non-null baby adds 0x8, 0x20 and
            // 0x200, which are the bits that the gender block below tests.
            if ((dirtyFlags & 0x5L) != 0) {
                if (babyNull) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
            }
        }
        // 0x6 is the male bit 0x2 plus the invalidate bit 0x4.
        if ((dirtyFlags & 0x6L) != 0) {

            // read safeUnbox(male)
            malenull = androidx.databinding.ViewDataBinding.safeUnbox(male);
            if ((dirtyFlags & 0x6L) != 0) {
                if (malenull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read safeUnbox(male) ? View.VISIBLE : View.GONE
                genderIconViewVISIBLEViewGONE = ((malenull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x228 is 0x200 | 0x20 | 0x8, which is set only when the baby is non-null in this pass.
        // For example, setBaby with a non-null bean gives flags 0x1, babyNull is false, 0x228 is
        // added, and the gender is read.
        if ((dirtyFlags & 0x228L) != 0) {

                if (baby != null) {
                    // read baby.gender
                    babyGender = baby.getGender();
                }


                // read (baby.gender) == (1)
                additemEqual2 = (babyGender) == (1);
                // read (baby.gender) == (0)
                additemEqual1 = (babyGender) == (0);
                // read (baby.gender) == (2)
                additemEqual0 = (babyGender) == (2);
        }
        // The checked states and both texts are written together whenever the baby or the
        // invalidate bit is set.
        if ((dirtyFlags & 0x5L) != 0) {

            // without a baby the first option is checked by default
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.firstRadio, ((babyNull) ? (true) : (additemEqual2)));
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondRadio, ((babyNull) ? (false) : (additemEqual0)));
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.thirdRadio, ((babyNull) ? (false) : (additemEqual1)));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etBabyName, babyName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSelectBirthday, babyBirth);
        }
        // Visibility is set only when male or the invalidate bit changed, so setBaby alone leaves
        // the icon as it was.
        if ((dirtyFlags & 0x6L) != 0) {

            this.genderIcon.setVisibility(genderIconViewVISIBLEViewGONE);
        }
    }
}
