package androidx.databinding;

/**
 * The app's data binding component. No layout uses binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
