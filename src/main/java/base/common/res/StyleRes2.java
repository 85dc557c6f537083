package base.common.res;

import app.resources.R;

/**
 * Style ids of the common dialogs.
 */
public final class StyleRes2 {
    public static final int BWDialog = R.style.BWDialog;
}
