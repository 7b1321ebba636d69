/*
 * Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime is not served).
 * No binding adapters are generated for this app, so the component declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
