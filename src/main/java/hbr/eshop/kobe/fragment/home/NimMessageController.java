/*
 * Lists contacts and recent conversations in a RecyclerView whose adapter shares the mData list.
 * loadData clears mData and refills it from three sources. Friends' user info is fetched
 * synchronously when the chat client is logged in. One contact comes from an HTTP request, and up
 * to 100 recent sessions come from the message service; these two arrive through callbacks that
 * append their rows whenever they run. Each path calls reloadItemData, which posts the adapter
 * refresh to the main thread. Tapping a row opens a one-to-one chat with that row's account, going
 * through the main activity's login first when the client is not logged in.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.model.LinkMan;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.LinkManAdapter;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.nimui.session.SessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NimMessageController extends BaseController {
    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    private String TAG=getClass().getName();
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private LinkManAdapter mItemAdapter;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.rootLayout)
    QMUIWindowInsetLayout rootLayout;
    private List<LinkMan> mData=new ArrayList<>();

    public NimMessageController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_message, this);
        ButterKnife.bind(this);
        // This replaces the field's initial list before initRecyclerView hands mData to the
        // adapter. Reassigning mData after that point would leave the adapter showing a different
        // list.
        mData=new ArrayList<>();
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        mTopBar.setTitle(R.string.tab_income);
        initRecyclerView();
    }

    public void loadData(){
        // Starting with an empty list means the friend loop below adds nothing when the client is
        // not logged in, has no friends, or the lookup throws.
        List<NimUserInfo> infos=new ArrayList<>();

        try {
            if(NIMClient.getStatus()==StatusCode.LOGINED){
                List<String> friends=NIMClient.getService(FriendService.class).getFriendAccounts();
                if(friends!=null&&friends.size()>0){
                     infos=NIMClient.getService(UserService.class).getUserInfoList(friends);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "loadData error:",e );
        }

        // Clearing happens after the synchronous friend lookup but before the two requests start,
        // so rows from an earlier load are dropped first.
        mData.clear();

        HashMap<String, String> paramMap = new HashMap<String, String>();
        HttpHelper.getInstance().get(Constants.HI_CONTACT, paramMap, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A response without "token" throws a JSONException, which the catch below
                    // turns into the json_error message; no contact row is added in that case.
                    data.getString("token");

                    LinkMan info=new LinkMan();
                    info.acctid=data.getString("accid");
                    info.name=data.getString("name");
                    info.head=data.getString("avatar");
                    info.lastMessage="";
                    mData.add(info);
                    // The callback may not run on the main thread, which is why the refresh goes
                    // through reloadItemData.
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "loadData error:",e );
                    showMessage(R.string.json_error);
                }
            }
        }, null);

        //最近会话列表
        try {
            MessageBuilder.createEmptyMessage("", null,0);
            // Asks for up to 100 sessions from time 0 to now. The callback runs later, so it
            // refreshes the list itself.
            NIMClient.getService(MsgService.class).queryMySessionList(0,System.currentTimeMillis(),1,100,1).setCallback(new RequestCallback<RecentSessionList>() {
                // Each session becomes a row built from its sender's account, nickname and last
                // message, with an empty head value.
                @Override
                public void onSuccess(RecentSessionList recentSessionList) {
                    List<RecentSession> list=recentSessionList.getSessionList();

                    for(RecentSession recentSession:list){
                        LinkMan info=new LinkMan();
                        info.acctid=recentSession.toRecentContact().getFromAccount();
                        info.name=recentSession.toRecentContact().getFromNick();
                        info.head="";
                        info.lastMessage=recentSession.getLastMsg();
                        mData.add(info);
                    }
                    reloadItemData();
                }

                // Failures and exceptions from the session query are ignored, so the list keeps
                // whatever rows the other sources added.
                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "loadData error:",e );
        }

        // The null check covers a friend lookup that returns null rather than a list.
        if(infos!=null){
            for(NimUserInfo nimUserInfo:infos){
                LinkMan info=new LinkMan();
                info.acctid=nimUserInfo.getAccount();
                info.name=nimUserInfo.getName();
                info.head=nimUserInfo.getAvatar();
                // Friend rows carry this fixed preview text rather than a message read from the
                // service.
                info.lastMessage="最潮款aj全新上新，您有一张年终狂欢券...";
                mData.add(info);
            }

        }
        // Refreshes for the friend rows added synchronously just above; the callbacks refresh
        // again for their own rows.
        reloadItemData();
    }

    public void reloadItemData() {
         // The refresh is posted to a Handler on the main looper, so notifyDataSetChanged runs on
         // the UI thread whichever thread calls this.
         new Handler(getContext().getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // The adapter is null until initRecyclerView has run, so an early reload does
                // nothing.
                if(mData!=null&&mItemAdapter!=null){
                    mItemAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void initRecyclerView() {
        // The adapter and layout manager are created only once, even if this method is called
        // again.
        if (mItemAdapter == null) {
            mItemAdapter = new LinkManAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The position indexes mData directly, so the adapter's rows must be in the
                    // same order as this list.
                    LinkMan man=mData.get(position);
                    StatusCode code = NIMClient.getStatus();
                    // When not logged in, this opens the local cache for the stored account and
                    // calls the main activity's loginSuccess before the session is started.
                    if(code!=StatusCode.LOGINED){
                        UserState userState=UserState.getInstance(getContext());
                        boolean isAvailable=NIMClient.getService(AuthService.class).openLocalCache(userState.getNeteaseAcct());
                        if(isAvailable){
                            Log.e("Message","local database open Success");
                        }else{
                            Log.e("Message","local database open Error");
                        }
                        mainActivity.loginSuccess(UserState.getInstance(getContext()).getNeteaseAcct());
                    }
                    // code was read before the login steps above. So a tap made while logged out
                    // always takes the nimlogin branch, and the chat opens from the runnable
                    // passed there.
                    if(code== StatusCode.LOGINED){
                        SessionHelper.startP2PSession(getContext(), man.acctid);
                    }else{
                        mainActivity.nimlogin(new Runnable() {
                            @Override
                            public void run() {
                                SessionHelper.startP2PSession(getContext(), man.acctid);
                            }
                        });
                        // Logs the numeric status that the tap saw.
                        Log.e("MessageController","当前登录状态为："+code.getValue());
                    }
                }

            });

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mItemAdapter);
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Entering does not call loadData, so the list fills only when loadData is called from
     * elsewhere.
     */
    @Override
    public void onEnterControl(int position) {

    }

    @Override
    public void onLeaveControl() {

    }
}
