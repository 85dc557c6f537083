/*
 * Exposes R.styleable arrays with their index constants. A view passes an array to
 * obtainStyledAttributes and reads each attribute from the returned TypedArray at the matching
 * index.
 */
package app.resources;

/**
 * Styleable attributes of CameraPreView and EllipseTextView.
 */
public final class CameraPreViewAttrs {
    public static final int[] CameraPreView = R.styleable.CameraPreView;
    /**
     * An index into the TypedArray obtained with the CameraPreView array only.
     */
    public static final int CameraPreView_width_ratio = R.styleable.CameraPreView_width_ratio;

    public static final int[] EllipseTextView = R.styleable.EllipseTextView;
    public static final int EllipseTextView_contentColor = R.styleable.EllipseTextView_contentColor;
    public static final int EllipseTextView_contentEllipse = R.styleable.EllipseTextView_contentEllipse;
    public static final int EllipseTextView_contentSize = R.styleable.EllipseTextView_contentSize;
    public static final int EllipseTextView_ellipseColor = R.styleable.EllipseTextView_ellipseColor;
    public static final int EllipseTextView_ellipseSize = R.styleable.EllipseTextView_ellipseSize;
    public static final int EllipseTextView_maxlines = R.styleable.EllipseTextView_maxlines;
}
