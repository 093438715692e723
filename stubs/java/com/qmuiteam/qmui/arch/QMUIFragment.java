// Stand-in for QMUI arch's QMUIFragment, 2.0.0 alpha API (not served): its view is built once by onCreateView() and kept.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {
    private View mBaseView;

    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBaseView == null) {
            mBaseView = onCreateView();
            mBaseView.setFitsSystemWindows(!translucentFull());
        } else if (mBaseView.getParent() != null) {
            ((ViewGroup) mBaseView.getParent()).removeView(mBaseView);
        }
        return mBaseView;
    }

    protected boolean translucentFull() {
        return false;
    }

    /**
     * QMUI reads this to let the user swipe the page back, but nothing in this class reads it or
     * backViewInitOffset(), so neither has any effect here.
     */
    protected boolean canDragBack() {
        return true;
    }

    protected int backViewInitOffset() {
        return 0;
    }

    public Object onLastFragmentFinish() {
        return null;
    }

    private QMUIFragmentActivity host() {
        return (QMUIFragmentActivity) getActivity();
    }

    public int startFragment(QMUIFragment fragment) {
        return host().startFragment(fragment);
    }

    protected int startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        return host().startFragmentAndDestroyCurrent(fragment);
    }

    protected void popBackStack() {
        host().popBackStack();
    }
}
