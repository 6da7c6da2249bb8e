/*
 * Injects a ShareBottomSheetFragment; HiltBottomSheetFragment.inject calls it on the fragment
 * component.
 */
package app.injection;

public interface FragmentInjector {
    void inject(ShareBottomSheetFragment shareBottomSheetFragment);
}
