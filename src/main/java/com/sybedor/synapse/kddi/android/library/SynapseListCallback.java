package com.sybedor.synapse.kddi.android.library;

import java.util.List;

/**
 * Receives the side menu's partner services from Synapse.loadList.
 */
public interface SynapseListCallback {
    void onLoadingListFinished(List<SynapseAppItem> list);
}
