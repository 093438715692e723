/*
 * Shows a one-to-one text chat with the account passed in the "id" argument, using the NetEase IM
 * messaging service. On creation and after each successful send, reloadData clears the shared
 * mData list, pulls the latest page of history and refills mData oldest first. reloadItemData then
 * asks ChatAdapter, which wraps that same list, to redraw on the UI thread. The send button and
 * its editor action both go through one click handler. strID must be read from the arguments
 * before reloadData runs, because every query and message uses it as the peer account.
 */
package hbr.eshop.kobe.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.Adapter.ChatAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Chat;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment {
    private static final String TAG = ChatFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.btnSend)
    AppCompatButton btnSend;
    @BindView(R.id.txtChat)
    AppCompatEditText txtChat;

    /**
     * Shared with ChatAdapter by reference. It is cleared and refilled in place and never
     * replaced, so the adapter always reads the current contents.
     */
    private List<Chat> mData = new ArrayList<>();//适配的数据
    private ChatAdapter mItemAdapter;
    /**
     * Anchor for history queries. It is created lazily as an empty message at time 0 and then kept
     * for every later reload of this fragment.
     */
    private IMMessage lastMessage;
    /**
     * Peer account of the chat, read from the "id" argument.
     */
    private String strID;

    @Override
    protected View onCreateView() {
        LinearLayout layoutRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chat, null);

        ButterKnife.bind(this, layoutRoot);

        // Top padding equal to the status bar height keeps the content from sitting under the
        // status bar.
        layoutRoot.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);

        initTopBar();
        // The adapter is built before the first reloadData, so the first results have an adapter
        // to notify.
        initRecyclerView();

        Bundle bundle = getArguments();

        // getArguments must be non-null here, or this line throws NullPointerException. A missing
        // key leaves strID null.
        strID = bundle.getString("id");

        reloadData();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a tip. The message is sent through the messaging
                // service, and the list is read again from its history once it is sent.
                if (txtChat.getText().length() == 0) {
                    showTip("聊天内容不能为空");
                } else {
                    // A P2P text message to strID with the raw input text. Input made only of
                    // spaces passes the empty check above.
                    IMMessage message = MessageBuilder.createTextMessage(strID, SessionTypeEnum.P2P, txtChat.getText().toString());
                    // The false flag marks this as a first send, not a resend. Only success
                    // triggers a reload; failure and exception callbacks do nothing.
                    NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            reloadData();
                        }

                        @Override
                        public void onFailed(int code) {
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });

                    // The input is cleared as soon as the send is queued, before its result is
                    // known.
                    txtChat.setText("");

                    QMUIKeyboardHelper.hideKeyboard(txtChat);
                }
            }
        });

        // The button is a TextView subclass, so it accepts an editor action listener. Any action
        // is routed to the same click handler, and returning false lets default handling continue.
        btnSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                btnSend.callOnClick();
                return false;
            }
        });

        return layoutRoot;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setTitle("客服");
    }

    /**
     * The null check makes this run once, so a second call keeps the existing adapter.
     */
    private void initRecyclerView() {
        if (mItemAdapter == null) {
            mItemAdapter = new ChatAdapter(getContext(), mData);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mItemAdapter);
        }
    }

    /**
     * mData is emptied at once, before the asynchronous query returns, and is rebuilt only in the
     * success callback.
     */
    public void reloadData() {
        UserState state = UserState.getInstance(getContext());

        mData.clear();

        if (lastMessage == null) {
            lastMessage = MessageBuilder.createEmptyMessage(strID, SessionTypeEnum.P2P, 0); // 初始查询锚点
        }

        // Requests at most 20 messages of all types (the type filter is null), going older from
        // the anchor, with persist set to true.
        NIMClient.getService(MsgService.class)
                .pullMessageHistoryExType(lastMessage, 0, 20, QueryDirectionEnum.QUERY_OLD, null, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        // The history comes newest first; the list shows it oldest first. The
                        // user's own (outgoing) messages carry the user's id, as ChatAdapter
                        // expects, and the user's avatar.
                        for (int i = param.size() - 1; i >= 0; i--) {
                            // Example: for a page [c, b, a] with c newest, i runs 2, 1, 0 and
                            // mData becomes a, b, c.
                            IMMessage message = param.get(i);
                            Chat chat = new Chat();
                            chat.direct = message.getDirect().getValue();
                            if (message.getDirect() == MsgDirectionEnum.Out) {
                                chat.SenderID = state.getAcct();
                                chat.SenderHead = state.getHead();
                            } else {
                                chat.SenderID = message.getFromAccount();
                            }
                            chat.Message = message.getContent();
                            chat.sendDate = message.getTime();

                            mData.add(chat);
                        }
                        // The callback may run off the main thread, so the adapter is notified
                        // through reloadItemData.
                        reloadItemData();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    /**
     * Posts notifyDataSetChanged to the UI thread. It does nothing if the fragment has no
     * activity, and skips the notify if the adapter is not built yet.
     */
    public void reloadItemData() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 在主线程中更新UI
                    if (mItemAdapter != null)
                        mItemAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }
}
