package cn.gallelia.android.user.screenshot;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose three methods do nothing; subclasses override what they need.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
