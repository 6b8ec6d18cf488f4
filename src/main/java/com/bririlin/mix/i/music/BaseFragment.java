/*
 * Base for the list fragments: it records the host activity on attach and builds the fragment's
 * view only once, through the subclass's createView, returning that same View every time the
 * framework asks for one. A view can have only one parent, so a reused view is first taken out of
 * the container that last held it.
 */
package com.bririlin.mix.i.music;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class BaseFragment extends Fragment {
    protected FragmentActivity activity;
    private View cachedView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because attach comes before onCreateView, so a subclass's createView can
        // already inflate with this activity.
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call builds the tree. Later calls reuse it, so subclass setup done in
        // createView, such as listeners, adapters and first loads, runs once per fragment
        // instance.
        if (cachedView == null) {
            cachedView = createView();
        } else {
            ViewParent viewParent = cachedView.getParent();
            // Without this removal, adding the cached view to a new container throws
            // IllegalStateException, because the view still has a parent.
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(cachedView);
            }
        }
        return cachedView;
    }

    protected abstract View createView();
}
