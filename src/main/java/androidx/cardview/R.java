package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968703;
        public static final int cardCornerRadius = 2130968704;
        public static final int cardElevation = 2130968705;
        public static final int cardMaxElevation = 2130968706;
        public static final int cardPreventCornerOverlap = 2130968707;
        public static final int cardUseCompatPadding = 2130968708;
        public static final int cardViewStyle = 2130968709;
        public static final int contentPadding = 2130968783;
        public static final int contentPaddingBottom = 2130968784;
        public static final int contentPaddingLeft = 2130968785;
        public static final int contentPaddingRight = 2130968786;
        public static final int contentPaddingTop = 2130968787;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099736;
        public static final int cardview_light_background = 2131099737;
        public static final int cardview_shadow_end_color = 2131099738;
        public static final int cardview_shadow_start_color = 2131099739;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165347;
        public static final int cardview_default_elevation = 2131165348;
        public static final int cardview_default_radius = 2131165349;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131886101;
        public static final int CardView = 2131886287;
        public static final int CardView_Dark = 2131886288;
        public static final int CardView_Light = 2131886289;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        static {
            int[] iArr = new int[13];
            iArr[0] = 16843071;
            iArr[1] = 16843072;
            iArr[2] = 2130968703;
            iArr[3] = 2130968704;
            iArr[4] = 2130968705;
            iArr[5] = 2130968706;
            iArr[6] = 2130968707;
            iArr[7] = 2130968708;
            iArr[8] = 2130968783;
            iArr[9] = 2130968784;
            iArr[10] = 2130968785;
            iArr[11] = 2130968786;
            iArr[12] = 2130968787;
            CardView = iArr;
        }

        private styleable() {
        }
    }
}
