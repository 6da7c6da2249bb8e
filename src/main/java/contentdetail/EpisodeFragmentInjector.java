package contentdetail;

import com.lanretix.android.raltenia.fragment.contentDetail.SeasonsDialogFragment;

/**
 * HiltInjectedDialogFragment casts its fragment component to this to inject the season picker.
 */
public interface EpisodeFragmentInjector {
    void inject(SeasonsDialogFragment fragment);
}
