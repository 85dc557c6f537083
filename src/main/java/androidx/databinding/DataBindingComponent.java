package androidx.databinding;

/**
 * The component the binding classes are built with. The app binds through static adapters
 * only, so it holds no adapter instances.
 */
public interface DataBindingComponent {
}
