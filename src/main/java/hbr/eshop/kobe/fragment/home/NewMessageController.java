/*
 * Shows a message tab screen whose empty-state text follows the main activity's message data. The
 * constructor inflates the layout into this view, binds the views, sets up the sticky-section list
 * with an always-visible scroll bar, and pads the root below the status bar. onEnterControl asks
 * the main activity to load contacts and notices, registers a local broadcast receiver for four
 * app actions, and refreshes the empty text. onLeaveControl unregisters that receiver, so the two
 * calls must come in pairs. A click listener opens a notice screen, a team chat or a one-to-one
 * chat, depending on the clicked recent contact's session type.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.fragment.NoticeFragment;

public class NewMessageController extends BaseController {

    @BindView(R.id.section_layout)
    QMUIStickySectionLayout mSectionLayout;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.rootLayout)
    QMUIWindowInsetLayout rootLayout;
    @BindView(R.id.emptyBg)
    AppCompatTextView emptyBg;

    private boolean isAdd = false;

    public NewMessageController(Context context) {

        super(context);
        // Passing this as the root attaches the inflated views to this controller. This must
        // happen before ButterKnife.bind, which looks the bound views up among these children.
        LayoutInflater.from(context).inflate(R.layout.controller_message, this);
        ButterKnife.bind(this);
        // Runs after binding because it uses mSectionLayout, which is null until bind fills it.
        initRecyclerView();
        // The top padding equals the status bar height, so the top bar starts below the status bar
        // instead of under it.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        mTopBar.setTitle(R.string.tab_income);
    }

    private void initRecyclerView() {
        // Rows created without their own layout params fill the list's width and wrap their
        // content's height.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        mSectionLayout.setLayoutManager(manager);
        final QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        // With fading turned off, the scroll bar stays shown instead of hiding while the list is
        // idle.
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToStickSectionLayout(mSectionLayout);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onEnterControl(int position) {
        mainActivity.initContact();
        mainActivity.initNotice();
        // The receiver refreshes the empty state on OnlineStateChange and forwards an index on
        // RefreshView; ContactsLoaded and ContactsChange are received but do nothing.
        IntentFilter filter=new IntentFilter("hbr.eshop.kobe.ACTION_OnlineStateChange");
        filter.addAction("hbr.eshop.kobe.ACTION_ContactsLoaded");
        filter.addAction("hbr.eshop.kobe.ACTION_ContactsChange");
        filter.addAction("hbr.eshop.kobe.ACTION_RefreshView");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,filter);
        // Refreshing right away makes the empty text match the current data without waiting for a
        // broadcast.
        notifyDataSetChanged();
    }

    @Override
    public void onLeaveControl() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    private  void notifyDataSetChanged() {
            // The empty text shows only after loading has finished. For example, an empty list
            // with msgLoaded still false gives GONE, so the text does not flash before any data
            // arrives.
            boolean empty = mainActivity.messageItems.isEmpty()&&mainActivity.msgLoaded;
            emptyBg.setVisibility((empty==true?VISIBLE:GONE));
    }

    protected void refreshViewHolderByIndex(final int index) {
    }

    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("hbr.eshop.kobe.ACTION_OnlineStateChange")){
                notifyDataSetChanged();
            }else if(intent.getAction().equals("hbr.eshop.kobe.ACTION_ContactsLoaded")){

            }else if(intent.getAction().equals("hbr.eshop.kobe.ACTION_ContactsChange")){

            }else if(intent.getAction().equals("hbr.eshop.kobe.ACTION_RefreshView")){
                // Bundle.getInt returns 0 when "index" is absent, so a RefreshView broadcast
                // without that extra refreshes index 0.
                int idx=intent.getExtras().getInt("index");
                refreshViewHolderByIndex(idx);
            }

        }
    };
    private SimpleClickListener<RecentContactAdapter> touchListener=new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {
            RecentContact item = adapter.getItem(position);
            // System sessions open the notice fragment, while Team and P2P sessions open a chat
            // keyed by the contact id; any other session type does nothing.
            if(item.getSessionType()== SessionTypeEnum.System){
                NoticeFragment noticeFragment=new NoticeFragment();
                startFragment(noticeFragment);
            }else if(item.getSessionType()== SessionTypeEnum.Team){
                NimUIKit.startTeamSession(mainActivity, item.getContactId());
            }else if(item.getSessionType()== SessionTypeEnum.P2P){
                NimUIKit.startP2PSession(mainActivity, item.getContactId());
            }

        }

        @Override
        public void onItemChildClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemLongClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildLongClick(RecentContactAdapter adapter, View view, int position) {

        }
    };
}
