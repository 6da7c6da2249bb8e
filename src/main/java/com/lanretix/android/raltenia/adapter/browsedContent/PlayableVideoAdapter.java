/*
 * Tab adapter whose row clicks close the demo playlist dialog and then run the download click
 * handling for the tapped video.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.content.Context;
import android.view.View;

import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Video;

import clicklisteners.DownloadClickHandler;

import app.connectivity.DialogFactory;

import java.util.ArrayList;

public class PlayableVideoAdapter extends TabContentAdapter {

    public PlayableVideoAdapter(ArrayList<?> contents, Context context, KKFragment fragment, String pageUrl) {
        super(contents, context, fragment, pageUrl);
    }

    @Override
    public View.OnClickListener getOnClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.cancelDemoPlayListDialog();
                // A new DownloadClickHandler is built per click from the item at the captured
                // position, which must be a Video, and is run at once with the clicked view.
                new DownloadClickHandler(context, (Video) getItem(position), -1, -1, false).onClick(v);
            }
        };
    }
}
