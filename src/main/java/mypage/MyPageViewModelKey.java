package mypage;

import dagger.internal.Preconditions;

public final class MyPageViewModelKey {
    /**
     * The key is derived from the name through checkNotNullFromProvides. The name string is never used directly.
     */
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(MyPageViewModelName.getClassName());
    }
}
