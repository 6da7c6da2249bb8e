/*
 * Injects MyPageFragment members; BaseHiltFragment casts its generated component to this
 * interface.
 */
package mypage;

import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageFragment;

public interface MyPageInjector {
    void injectMyPage(MyPageFragment fragment);
}
