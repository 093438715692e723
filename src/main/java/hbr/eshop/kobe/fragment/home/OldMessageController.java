/*
 * Shows the recent-contact list held in mainActivity.messageItems inside a pull-to-refresh
 * RecyclerView, opens the right screen when a row is tapped, and redraws when local broadcasts
 * arrive. onEnterControl checks permission, asks mainActivity to load contacts and notices,
 * registers broadcastReceiver for four actions and redraws once. Each broadcast then leads to
 * either a full redraw (notifyDataSetChanged) or a one-row redraw (refreshViewHolderByIndex), and
 * both also end any top-pull action still waiting in currentAction. onLeaveControl unregisters the
 * receiver, so the enter and leave calls are expected to come in pairs.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.common.CustomItemDecoration;
import hbr.eshop.kobe.fragment.NoticeFragment;

public class OldMessageController extends BaseController {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.rootLayout)
    QMUIWindowInsetLayout rootLayout;
    @BindView(R.id.emptyBg)
    AppCompatTextView emptyBg;

    /**
     * Built over mainActivity.messageItems itself, so changes made to that list elsewhere appear
     * only after one of the notify calls below.
     */
    private RecentContactAdapter adapter;
    /**
     * The top-pull action still waiting for data, or null when none is pending.
     */
    private QMUIPullLayout.PullAction currentAction;
    private boolean isAdd = false;

    /**
     * The order matters: the layout must be inflated into this view before ButterKnife can find
     * the bound ids, and initRecyclerView needs those bound fields.
     */
    public OldMessageController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_old_message, this);
        ButterKnife.bind(this);
        initRecyclerView();
        // Top padding equal to the status bar height keeps the top bar out from under the status
        // bar.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        mTopBar.setTitle(R.string.tab_income);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    private void initRecyclerView() {
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                // A top pull starts a contact reload; the action is kept open until
                // notifyDataSetChanged or refreshViewHolderByIndex finishes it.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    currentAction = action;
                    mainActivity.initContact();
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    // A bottom pull loads nothing, so it is finished at once and does not leave a
                    // loading indicator spinning.
                    mPullLayout.finishActionRun(action);
                }
            }
        });

        adapter = new RecentContactAdapter(recyclerView, mainActivity.messageItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // touchListener is a field initializer, so it is already set when this runs, because Java
        // runs field initializers before the rest of the constructor body.
        recyclerView.addItemDecoration(new CustomItemDecoration.TopItemDecoration(getContext(), 8));
        recyclerView.addOnItemTouchListener(touchListener);
        // While the shared DropManager runs a drag, tap detection is switched off so the drag is
        // not also read as a row click. It is switched back on when the drag ends.
        DropManager.getInstance().setDropListener(new DropManager.IDropListener() {
            @Override
            public void onDropBegin() {
                touchListener.setShouldDetectGesture(false);
            }

            @Override
            public void onDropEnd() {
                touchListener.setShouldDetectGesture(true);
            }
        });
    }

    /**
     * Routes a tapped row by session type. System opens NoticeFragment and Team opens a team chat.
     * For P2P, if arrContact holds the row's contact id, showContact is called instead of opening
     * a chat. For example, with arrContact ["a","b"], tapping "b" calls showContact and tapping
     * "c" opens a P2P chat. When arrContact is null or empty, a P2P tap does nothing, and any
     * other session type is ignored.
     */
    private SimpleClickListener<RecentContactAdapter> touchListener = new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {
            RecentContact item = adapter.getItem(position);
            if (item.getSessionType() == SessionTypeEnum.System) {
                NoticeFragment fragment = new NoticeFragment();
                startFragment(fragment);
            } else if (item.getSessionType() == SessionTypeEnum.Team) {
                NimUIKit.startTeamSession(mainActivity, item.getContactId());
            } else if (item.getSessionType() == SessionTypeEnum.P2P) {
                if (mainActivity.arrContact != null && mainActivity.arrContact.size() > 0) {
                    for (String s : mainActivity.arrContact) {
                        if (s.equals(item.getContactId())) {
                            mainActivity.showContact();
                            return;
                        }
                    }
                    NimUIKit.startP2PSession(mainActivity, item.getContactId());
                }
            }
        }

        // Long presses and child-view clicks do nothing on this list.
        @Override
        public void onItemLongClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildLongClick(RecentContactAdapter adapter, View view, int position) {

        }
    };

    /**
     * Full redraw. It first ends any pending top pull so the refresh indicator stops once data
     * arrives.
     */
    private void notifyDataSetChanged() {
        if (currentAction != null) {
            mPullLayout.finishActionRun(currentAction);
            currentAction = null;
        }
        adapter.notifyDataSetChanged();

        // The empty background shows only when the list is empty and mainActivity reports messages
        // as loaded. For example, an empty list with msgLoaded false keeps it hidden, so it does
        // not flash while loading is still in progress.
        boolean empty = mainActivity.messageItems.isEmpty() && mainActivity.msgLoaded;
        emptyBg.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新单条消息
     */
    protected void refreshViewHolderByIndex(final int index) {
        // The row update is posted to the UI thread because RecyclerView adapter changes must run
        // there. A one-row update also ends a pending top pull.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentAction != null) {
                    mPullLayout.finishActionRun(currentAction);
                    currentAction = null;
                }
                adapter.notifyItemChanged(index);
            }
        });
    }

    @Override
    public void onLeaveControl() {
        // Stops redraws while this controller is not shown. It pairs with the registration in
        // onEnterControl.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onEnterControl(int i) {
        // With permission granted, contacts and notices are (re)loaded. Without it, a dialog that
        // cannot be dismissed by tapping outside offers two actions: one closes the dialog and
        // requests the permission, the other only closes it. The receiver is registered in both
        // branches.
        if (mainActivity.checkBasicPermission()) {
            mainActivity.initContact();
            mainActivity.initNotice();
        } else {
            new QMUIDialog.MessageDialogBuilder(getContext())
                    .setMessage("消息收发权限需要手机文件读写权限。")
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .addAction("去授权", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            mainActivity.requestBasicPermission();
                        }
                    }).addAction("取消", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            }).create(R.style.QMUI_Dialog).show();
        }
        // Listens for the same four actions that broadcastReceiver handles below.
        IntentFilter intentFilter = new IntentFilter("hbr.eshop.kobe.ACTION_OnlineStateChange");
        intentFilter.addAction("hbr.eshop.kobe.ACTION_ContactsLoaded");
        intentFilter.addAction("hbr.eshop.kobe.ACTION_ContactsChange");
        intentFilter.addAction("hbr.eshop.kobe.ACTION_RefreshView");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);

        // The first redraw shows whatever list mainActivity already holds and sets the empty
        // background.
        notifyDataSetChanged();
    }

    /**
     * Three of the actions cause a full redraw. RefreshView redraws only the row whose position
     * comes in the "index" extra, and Bundle.getInt returns 0 when that key is absent.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("hbr.eshop.kobe.ACTION_OnlineStateChange")) {
                notifyDataSetChanged();
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_ContactsLoaded")) {
                notifyDataSetChanged();
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_ContactsChange")) {
                notifyDataSetChanged();
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_RefreshView")) {
                int index = intent.getExtras().getInt("index");
                refreshViewHolderByIndex(index);
            }
        }
    };
}
