/*
 * Shows the recent-conversation list for a home tab, backed by the host activity's messageItems
 * list, and routes a tapped row to a notice screen, a team chat, a P2P chat or the contact view.
 * The constructor inflates the layout, binds the views and then wires the pull layout, adapter,
 * touch listener and drop listener. While the control is entered, a local broadcast receiver
 * redraws the whole list or one row; onEnterControl registers it and onLeaveControl unregisters
 * it, so the two calls must come in pairs. A top pull keeps its action in currentAction until the
 * next redraw finishes it.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.CustomItemDecoration;
import hbr.eshop.kobe.fragment.NoticeFragment;

public class MessageController extends BaseController {
    private String TAG = getClass().getName();
    private boolean isAdd = false;
    /**
     * Created in initRecyclerView; both redraw methods call it, so they must not run before the
     * constructor has finished.
     */
    private RecentContactAdapter adapter;

    public MessageController(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_message, this);
        // Binding must come before initRecyclerView, which dereferences mPullLayout and
        // recyclerView; called earlier, those fields would still be null.
        ButterKnife.bind(this);

        initRecyclerView();
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rootLayout)
    QMUIWindowInsetLayout rootLayout;

    private void initRecyclerView() {
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(@NonNull QMUIPullLayout.PullAction action) {
                // A top pull reloads contacts and leaves the action open until a later redraw
                // finishes it; a bottom pull has nothing to load and is closed at once.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    currentAction = action;
                    Log.w(TAG, "pull reload");
                    mainActivity.initContact();
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    mPullLayout.finishActionRun(action);
                }
            }
        });
        // The adapter is handed the activity's messageItems list, the same list
        // notifyDataSetChanged checks for emptiness.
        adapter = new RecentContactAdapter(recyclerView, mainActivity.messageItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        recyclerView.addItemDecoration(new CustomItemDecoration.TopItemDecoration(getContext(), 8));
        recyclerView.addOnItemTouchListener(touchListener);

        // While a drag handled by DropManager is running, row gesture detection is switched off so
        // the drag is not also read as a row click; onDropEnd switches it back on.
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
     * Set by a field initializer, which runs after super(context) and before the constructor body,
     * so it is already non-null when initRecyclerView registers it.
     */
    private SimpleClickListener<RecentContactAdapter> touchListener = new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {
            RecentContact item = adapter.getItem(position);
            // System sessions open NoticeFragment, Team sessions open the team chat, and P2P
            // sessions are handled below; any other session type does nothing.
            if (item.getSessionType() == SessionTypeEnum.System) {
                NoticeFragment fragment = new NoticeFragment();
                startFragment(fragment);
            } else if (item.getSessionType() == SessionTypeEnum.Team) {
                NimUIKit.startTeamSession(mainActivity, item.getContactId());
            } else if (item.getSessionType() == SessionTypeEnum.P2P) {
                boolean flag = false;
                // A contact found in arrContact shows the contact view instead of opening a chat;
                // any other session, also before arrContact is loaded, opens its chat.
                if (mainActivity.arrContact != null) {
                    for (String contact : mainActivity.arrContact) {
                        if (contact.equals(item.getContactId())) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (!flag) {
                    NimUIKit.startP2PSession(mainActivity, item.getContactId());
                } else {
                    mainActivity.showContact();
                }
            }
        }

        // Long presses and clicks on child views inside a row are ignored.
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
     * The top pull still waiting to be closed, or null; both redraw methods finish and clear it,
     * so a pull stays open until a broadcast or onEnterControl triggers a redraw.
     */
    private QMUIPullLayout.PullAction currentAction;
    private void notifyDataSetChanged() {
        if (currentAction != null) {
            mPullLayout.finishActionRun(currentAction);
            currentAction = null;
        }
        adapter.notifyDataSetChanged();
        // The empty background shows only once messages have loaded: an empty list with msgLoaded
        // false leaves it GONE, and an empty list with msgLoaded true makes it VISIBLE.
        boolean empty = mainActivity.messageItems.isEmpty() && mainActivity.msgLoaded;
        emptyBg.setVisibility(empty ? VISIBLE : GONE);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first three actions all redraw the whole list; only ACTION_RefreshView redraws a
            // single row.
            if (intent.getAction().equals("hbr.eshop.kobe.ACTION_OnlineStateChange")) {
                notifyDataSetChanged();
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_ContactsLoaded")) {
                notifyDataSetChanged();
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_ContactsChange")) {
                notifyDataSetChanged();
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_RefreshView")) {
                // Bundle.getInt returns 0 when the "index" key is absent, so such a broadcast
                // refreshes row 0.
                int index = intent.getExtras().getInt("index");
                refreshViewHolderByIndex(index);
            }
        }
    };


    /**
     * Posted through runOnUiThread so callers on any thread can use it; Activity.runOnUiThread
     * runs the block at once when already on the UI thread.
     */
    protected void refreshViewHolderByIndex(final int position) {
        // 更新界面
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentAction != null) {
                    mPullLayout.finishActionRun(currentAction);
                    currentAction = null;
                }
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onEnterControl(int flag) {
        // With the permission, contacts and notices are loaded; without it, a dialog that cannot
        // be dismissed by touching outside or pressing back offers to request the permission or to
        // cancel.
        if (mainActivity.checkBasicPermission()) {
            Log.w(TAG, "进入页面");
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
                    })
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        }
        // Registration happens whether or not the permission was granted, so the list still reacts
        // to broadcasts; onLeaveControl removes this same receiver.
        IntentFilter filter = new IntentFilter("hbr.eshop.kobe.ACTION_OnlineStateChange");
        filter.addAction("hbr.eshop.kobe.ACTION_ContactsLoaded");
        filter.addAction("hbr.eshop.kobe.ACTION_ContactsChange");
        filter.addAction("hbr.eshop.kobe.ACTION_RefreshView");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);

        // Redraws once on entry so the list and the empty background match data the activity
        // already holds before any broadcast arrives.
        notifyDataSetChanged();
    }

    @Override
    public void onLeaveControl() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }


    @Override
    protected String getTitle() {
        return null;
    }

    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.emptyBg)
    AppCompatTextView emptyBg;
}
