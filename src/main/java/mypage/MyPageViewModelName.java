/*
 * Returns the fully qualified MyPageViewModel class name that MyPageViewModelKey null-checks.
 */
package mypage;

public final class MyPageViewModelName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.feature.mypage.presentation.MyPageViewModel";
    }
}
