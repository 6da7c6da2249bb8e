/*
 * For requestType 5, clicks open the video through a VideoClickListener whose intent callback adds
 * this adapter's tab type as "original_tab_type". Every other request type uses
 * ProgressVideoAdapter's listener, which handles type 0 and returns null otherwise.
 */
package fenladex;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;

import app.content.ContentCollection;
import clicklisteners.VideoClickListener;
import ui.item.IntentHandler;

import java.util.Map;

public class TabAwareVideoAdapter extends ProgressVideoAdapter {

    public int tabType;

    public TabAwareVideoAdapter(
        ContentCollection contentCollection,
        Context context,
        int tabType,
        @Nullable Map<? extends Integer, ? extends VideoProgress> progressMap
    ) {
        super(contentCollection, context, progressMap);
        this.tabType = tabType;
    }

    @Override
    public View.OnClickListener createClickListener(int position) {
        if (data.requestType == 5) {
            VideoClickListener processor =
                    new VideoClickListener(
                        context, getItem(position), -1
                    );
            // The listener is built with tab -1. The real tab travels in the intent extra, and it
            // is read when the callback runs, not when the listener is created.
            processor.setIntentCallback(new IntentHandler() {
                @Override
                public void handleIntent(Intent intent) {
                    intent.putExtra("original_tab_type", tabType);
                }
            });
            return processor;
        }
        return super.createClickListener(position);
    }
}
