// Stand-in for QMUI arch's QMUIFragmentActivity (not served): a fragment host with one container and a back stack.
package com.qmuiteam.qmui.arch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

public abstract class QMUIFragmentActivity extends QMUIActivity {
    private static final int CONTAINER_ID = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
    }

    public QMUIFragment getCurrentFragment() {
        return (QMUIFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
    }

    public int startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        // Unlike QMUI, the transaction sets no custom enter or exit animations, so fragments
        // switch without a transition.
        return getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public int startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        getSupportFragmentManager().popBackStack();
        return startFragment(fragment);
    }

    /**
     * Pops the current fragment; on the last one, starts what its onLastFragmentFinish() returns
     * (a fragment or an Intent), or finishes.
     */
    public void popBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
            return;
        }
        QMUIFragment current = getCurrentFragment();
        Object next = current == null ? null : current.onLastFragmentFinish();
        if (next instanceof QMUIFragment) {
            startFragmentAndDestroyCurrent((QMUIFragment) next);
        } else {
            if (next instanceof Intent) {
                startActivity((Intent) next);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        popBackStack();
    }
}
