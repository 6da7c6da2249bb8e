/*
 * Fragment on KVFragmentBase that inflates the fragment_default layout and passes the new view to
 * initView.
 */
package app.content.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretix.android.raltenia.R;

public class DefaultFragment extends KVFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_default, container, false);
        initView(view);
        return view;
    }

}
