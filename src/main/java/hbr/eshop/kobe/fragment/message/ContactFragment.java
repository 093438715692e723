/*
 * Shows a contacts screen with a back button and title in its top bar. It inflates the contact
 * layout, pads it below the status bar, and binds the top bar, list, count text and loading frame
 * through ButterKnife. canDragBack returns true, allowing swipe-back.
 */
package hbr.eshop.kobe.fragment.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.api.model.contact.ContactsCustomization;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;

public class ContactFragment extends BaseFragment {

    @BindView(R.id.topbar) QMUITopBar mTopBar;

    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.contactCountText) TextView countText;
    @BindView(R.id.contact_loading_frame) View loadingFrame;

    private ContactDataAdapter adapter;
    private LivIndex litterIdx;
    private ContactsCustomization customization;

    @Override
    protected View onCreateView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact,null);
        // Top padding equal to the status-bar height keeps the top bar from sitting under the
        // status bar.
        root.setPadding(0,QMUIStatusBarHelper.getStatusbarHeight(getContext()),0,0);

        // Binding must come before initTopbar, because mTopBar stays null until ButterKnife
        // assigns it here.
        ButterKnife.bind(this, root);
        initTopbar();

        return root;
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setTitle("通讯录");
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    /**
     * Group strategy for the NIM contact list: a "?" group is added with order -1, ahead of the
     * letter groups that addABC adds with order 0.
     */
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {

        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    @Override
    protected boolean translucentFull() { return true;  }

}
