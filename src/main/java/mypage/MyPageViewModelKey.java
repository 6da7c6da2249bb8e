package mypage;

import tk.a_2;

public final class MyPageViewModelKey implements a_2 {
    /**
     * The key is derived from the name through rj.b_2.c. The name string is never used directly.
     */
    public static String getKey() {
        return rj.b_2.c(MyPageViewModelName.getClassName());
    }
}
