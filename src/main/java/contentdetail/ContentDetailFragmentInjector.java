package contentdetail;

import com.lanretix.android.raltenia.fragment.contentDetail.LiveVideoContainerDetailFragment;

/**
 * HiltInjectedFragment casts its fragment component to this to inject the live detail page.
 */
public interface ContentDetailFragmentInjector {
    void inject(LiveVideoContainerDetailFragment fragment);
}
