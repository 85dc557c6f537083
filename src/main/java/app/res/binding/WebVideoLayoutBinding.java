/*
 * Holds references to the views of a web-and-video screen: a loading area, a message area, a
 * full-screen video frame and a web view container. The fields are fixed once by the protected
 * constructor, which a concrete subclass calls after locating the views.
 */
package app.res.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * This class is abstract, so instances come only from a subclass that supplies every view to the
 * constructor.
 */
public abstract class WebVideoLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout loadingContainer;

    @NonNull
    public final TextView loadingMsg;

    @NonNull
    public final LinearLayout messageContainer;

    @NonNull
    public final ImageView messageIcon;

    @NonNull
    public final TextView messageInfo;

    @NonNull
    public final FrameLayout videoFullView;

    @NonNull
    public final FrameLayout webViewContainer;

    /**
     * The arguments after localFieldCount are assigned field by field in this order. A subclass
     * must pass each view in the matching position, or the wrong view lands in a field of the same
     * type.
     */
    protected WebVideoLayoutBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout loadingContainer
        , TextView loadingMsg
        , LinearLayout messageContainer
        , ImageView messageIcon
        , TextView messageInfo
        , FrameLayout videoFullView
        , FrameLayout webViewContainer
    ) {
        // Java requires the superclass constructor to run before any of these fields is assigned.
        super(bindingComponent, root, localFieldCount);
        this.loadingContainer = loadingContainer;
        this.loadingMsg = loadingMsg;
        this.messageContainer = messageContainer;
        this.messageIcon = messageIcon;
        this.messageInfo = messageInfo;
        this.videoFullView = videoFullView;
        this.webViewContainer = webViewContainer;
    }

}
