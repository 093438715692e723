/*
 * Follows the Message tab into two screens using MessageTabTest's helpers: NoticeFragment's paged
 * notice list, checked through its adapter count and its lastPage and currentPage fields around a
 * failed request and an upward drag; and ChatFragment for the service account, whose message list
 * is read after the window is laid out. setUp resets the server and the IM client, then starts the
 * app with storage granted so the Message tab loads without the permission prompt.
 */
package hbr.eshop.kobe.message;

import static hbr.eshop.kobe.message.MessageTabTest.openMessages;
import static hbr.eshop.kobe.message.MessageTabTest.row;
import static hbr.eshop.kobe.message.MessageTabTest.start;
import static hbr.eshop.kobe.message.MessageTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.ChatFragment;
import hbr.eshop.kobe.fragment.NoticeFragment;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.user.WebFragment;
import hbr.eshop.kobe.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notices opened from the Message tab (paged, a tap opens the link) and the customer-service
 * chat (history from the IM stand-in, sending, the empty-text tip).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeChatTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.server();
        MessageTabTest.resetIm();
        main = start(true);
    }

    @Test
    public void noticesArePagedAndOpenTheirLink() {
        tap(row(openMessages(main), "系统通知"));
        NoticeFragment notices = TestApp.top(main, NoticeFragment.class);
        TestApp.settle();
        RecyclerView list = notices.getView().findViewById(R.id.recyclerView);
        // The first load brings 10 notices and reports 2 pages, which are filled to 12 once the
        // second page arrives.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(2, notices.lastPage);

        // a failed page is asked for again by the next pull
        ShopServer.start().failNext = "/v1/messages/systems";
        TestApp.pull(notices.getView(), true);
        assertEquals(10, list.getAdapter().getItemCount());
        // A real upward drag of 30 × 60 px then asks for page 2 again, bringing the count to 12
        // and currentPage to 2.
        MessageTabTest.pull(list, -60);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(2, notices.currentPage);

        // newest first: notice 12 has no link, notice 11 has one
        MessageTabTest.layout(list);
        list.scrollToPosition(0);
        MessageTabTest.layout(list);
        // Notice 12 has no link, so tapping it leaves NoticeFragment on top.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestApp.settle();
        assertTrue(main.getCurrentFragment() instanceof NoticeFragment);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        WebFragment web = TestApp.top(main, WebFragment.class);
        assertTrue(web.getArguments().getString("url").endsWith("/pages/notice/11"));
    }

    @Test
    public void serviceChatShowsHistoryAndSends() {
        // two earlier messages make the service contact an IM session, shown by its account
        MessageTabTest.sendIm("kobe_service", SessionTypeEnum.P2P);
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("kobe_service", SessionTypeEnum.P2P, "有40码吗"), false);
        tap(row(openMessages(main), "kobe_service"));
        RecyclerView list = openChat();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(TestApp.text(list.findViewHolderForAdapterPosition(0).itemView, "在吗"));
        assertNotNull(TestApp.text(list.findViewHolderForAdapterPosition(1).itemView, "有40码吗"));

        View root = main.getCurrentFragment().getView();
        // Sending with an empty text shows the tip dialog and adds no message.
        root.findViewById(R.id.btnSend).performClick();
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(TestApp.text(tip, "聊天内容不能为空"));
        assertEquals(2, list.getAdapter().getItemCount());

        // a sent text shows, and again once the chat is opened anew
        ((android.widget.EditText) root.findViewById(R.id.txtChat)).setText("这双鞋还有货吗");
        root.findViewById(R.id.btnSend).performClick();
        // The list is laid out again so the row for the new message is bound before its text is
        // searched for.
        MessageTabTest.layout(list);
        assertNotNull(TestApp.text(list, "这双鞋还有货吗"));
        // Going back and opening the chat again gives 3 messages with the new text last, so the
        // sent text is kept in the IM history and not only added to the open list.
        main.popBackStack();
        TestApp.top(main, HomeFragment.class);
        tap(row(openMessages(main), "kobe_service"));
        RecyclerView again = openChat();
        assertEquals(3, again.getAdapter().getItemCount());
        assertNotNull(TestApp.text(again.findViewHolderForAdapterPosition(2).itemView, "这双鞋还有货吗"));
    }

    private RecyclerView openChat() {
        RecyclerView list = TestApp.top(main, ChatFragment.class).getView().findViewById(R.id.recyclerView);
        MessageTabTest.layout(list);
        return list;
    }
}
