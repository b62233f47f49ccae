package androidx.databinding;

/**
 * The app's data binding component: the binding adapters are all static
 * (com.belravel.nba.mobile.util.CustomBindingAdapter), so it declares no adapter getters.
 */
public interface DataBindingComponent {
}
