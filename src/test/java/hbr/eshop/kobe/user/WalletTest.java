package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.income.DetailWalletFragment;
import hbr.eshop.kobe.fragment.income.WalletFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wallet history from the User tab: first page, the next page on a pull from the bottom, the
 * end tip, and a record's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** What a pull from the bottom edge triggers. */
    static void pullUp(QMUIPullLayout pull) throws Exception {
        Field bottom = QMUIPullLayout.class.getDeclaredField("mBottomPullAction");
        bottom.setAccessible(true);
        Method trigger = QMUIPullLayout.class.getDeclaredMethod("onActionTriggered", bottom.getType());
        trigger.setAccessible(true);
        trigger.invoke(pull, bottom.get(pull));
    }

    @Test
    public void walletPagesAndDetail() throws Exception {
        TestApp.server();
        TestApp.login();
        MainActivity main = TestApp.startMain();
        UserTabTest.openUserTab(main).findViewById(R.id.btnDetail).performClick();
        View screen = TestApp.top(main, WalletFragment.class).getView();
        RecyclerView list = TestApp.find(screen, RecyclerView.class);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 10);

        JSONObject meta = UserTabTest.serverGet("/v1/moneyLogs").getJSONObject("meta");
        assertEquals(2, meta.getInt("last_page"));
        QMUIPullLayout pull = TestApp.find(screen, QMUIPullLayout.class);
        pullUp(pull);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == meta.optInt("total"));
        pullUp(pull);
        assertTrue(LoginTest.dialogText().contains("没有更多明细数据了"));

        String newest = UserTabTest.serverGet("/v1/moneyLogs").getJSONArray("data").getJSONObject(0).getString("no");
        TestApp.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        View detail = TestApp.top(main, DetailWalletFragment.class).getView();
        boolean found = false;
        for (QMUICommonListItemView item : TestApp.all(detail, QMUICommonListItemView.class)) {
            found |= "交易单号".contentEquals(item.getText()) && newest.contentEquals(item.getDetailText());
        }
        assertTrue(found);
    }
}
