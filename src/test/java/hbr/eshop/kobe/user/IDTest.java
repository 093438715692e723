package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.user.IDFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Real-name verification from the User tab's state line: the checks of submit, the submission,
 * and the masked status shown afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class IDTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void submit(View form, String name, String id) {
        ((TextView) form.findViewById(R.id.txtName)).setText(name);
        ((TextView) form.findViewById(R.id.txtID)).setText(id);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void submitVerificationAndSeeItMasked() {
        ShopServer server = TestApp.server();
        String phone = "13700000003";
        UserState.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setToken(server.login(phone), "Bearer", phone, 20160);
        MainActivity main = TestApp.startMain();
        View tab = openTab(main, "用户0003");
        assertEquals("未认证", text(tab, R.id.txtState));
        tab.findViewById(R.id.txtState).performClick();
        View form = TestApp.top(main, IDFragment.class).getView();

        submit(form, "张", "110105199003070017");
        assertTrue(LoginTest.dialogText().contains("真实姓名填写不正确"));
        submit(form, "张三", "11010519900307001");
        assertTrue(LoginTest.dialogText().contains("身份证号填写不正确"));
        submit(form, "张三", "110105199003070018");
        assertTrue(LoginTest.dialogText().contains("身份证号码不正确"));
        submit(form, "张三", "110105199013070017");
        assertTrue(LoginTest.dialogText().contains("身份证号码不正确"));
        assertEquals(UserState.Approve_Unkonw, UserState.getInstance(main).getApprove());

        submit(form, "张三", "110105199003070017");
        TestApp.waitFor(() -> "等待认证结果".equals(text(form, R.id.btnSubmit)));
        assertFalse(form.findViewById(R.id.btnSubmit).isEnabled());
        assertEquals("张*", text(form, R.id.txtName));
        assertEquals("1101**********70017", text(form, R.id.txtID));
        assertEquals(UserState.Approve_Waiting, UserState.getInstance(main).getApprove());

        // back on the tab, and again into the screen: the status comes from the server
        main.popBackStack();
        TestApp.top(main, HomeFragment.class);
        tab.findViewById(R.id.txtState).performClick();
        View again = TestApp.top(main, IDFragment.class).getView();
        TestApp.waitFor(() -> "等待认证结果".equals(text(again, R.id.btnSubmit)));
        assertEquals("张*", text(again, R.id.txtName));
    }

    static View openTab(MainActivity main, String nick) {
        View home = main.getCurrentFragment().getView();
        UserTabTest.tapTab(home, 4);
        TestApp.waitFor(() -> home.findViewById(R.id.txtUser) != null
                && nick.contentEquals(((TextView) home.findViewById(R.id.txtUser)).getText()));
        return home;
    }
}
