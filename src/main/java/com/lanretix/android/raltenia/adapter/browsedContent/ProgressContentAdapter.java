/*
 * VideoDeleteAdapter that also hands a video progress map to updateVideoProgress right after
 * construction; the map may be null and is passed through unchanged.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;
import com.brivalor.toolkit.app.KKFragment;

import java.util.ArrayList;
import java.util.Map;

public class ProgressContentAdapter extends VideoDeleteAdapter {
    public ProgressContentAdapter(final ArrayList<?> contents, Context context, KKFragment fragment, int showModalWhichVideoTypeModal, SectionType sectionType, @Nullable final Map<? extends Integer, ? extends VideoProgress> videoProgressMap) {
        super(contents, context, fragment, showModalWhichVideoTypeModal, sectionType);
        updateVideoProgress(videoProgressMap);
    }
}
