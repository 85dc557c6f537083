package cn.gallelia.android.user.screenshot;

/**
 * Checks a phone number field on each change and hands the verdict, with the text, to
 * onValidated.
 */
public abstract class PhoneTextWatcher extends SimpleTextWatcher {

    public abstract boolean isValid(CharSequence s, int start, int before, int count);

    public abstract void onValidated(boolean valid, CharSequence s);

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onValidated(isValid(s, start, before, count), s);
    }
}
