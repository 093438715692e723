/*
 * Covers the address screens reached from the User tab. Before each test, setUp logs in, starts
 * MainActivity and taps the address entry. Each test then types into the form, taps rows and
 * buttons, and checks the server's /v1/addresses data against the screens and UserState. Two
 * lookups do most of the work: row() finds a laid-out list row by its text, and address() finds a
 * stored address by its detail field. The first test runs add, set default, edit and delete in
 * order on shared server data, so each step relies on the ones before it.
 */
package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.common.AddressView;
import hbr.eshop.kobe.fragment.user.AddAddressFragment;
import hbr.eshop.kobe.fragment.user.AddressFragment;
import hbr.eshop.kobe.helper.UserState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Addresses from the User tab: list, set default, add and edit with the area picker, delete;
 * the tips of the add form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AddressTest {
    /**
     * Set anew in setUp for each test. pickArea searches its window for the picker.
     */
    private MainActivity main;

    /** This test's screens must not answer later tests' broadcasts. */
    @After
    public void forgetReceivers() {
        TestApp.forgetReceivers();
    }

    @Before
    public void setUp() {
        TestApp.server();
        TestApp.login();
        main = TestApp.startMain();
        View tab = UserTabTest.openUserTab(main);
        for (QMUICommonListItemView item : TestApp.all(tab, QMUICommonListItemView.class)) {
            // contentEquals compares the item's CharSequence text. Every item with this text is
            // clicked, since the loop does not stop at the first.
            if ("收货地址".contentEquals(item.getText())) {
                item.performClick();
            }
        }
    }

    /** The list row showing this text. */
    private static View row(View root, String text) {
        // Only laid-out children are searched, so the row must fit on the screen the class
        // configures. The first loop waits until some child matches, and the second returns the
        // first match.
        RecyclerView list = TestApp.find(root, RecyclerView.class);
        TestApp.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestApp.text(list.getChildAt(i), text) != null) return true;
            }
            return false;
        });
        for (int i = 0; ; i++) {
            if (TestApp.text(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
    }

    private static JSONObject address(String detail) throws Exception {
        // Returns null when no stored address has exactly this detail, which the delete check
        // relies on.
        JSONArray all = UserTabTest.serverGet("/v1/addresses").getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("address").equals(detail)) return all.getJSONObject(i);
        }
        return null;
    }

    /** Picks province, city and district in the picker the area field opens. */
    private void pickArea(View form, String... names) {
        // The area field opens the picker. Each name is tapped in order (province, city,
        // district), with a settle after each tap so the next level's rows are laid out before
        // they are searched.
        form.findViewById(R.id.txtCity).performClick();
        AddressView picker = TestApp.find(main.getWindow().getDecorView(), AddressView.class);
        for (String name : names) {
            row(picker, name).performClick();
            TestApp.settle();
        }
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void listDefaultAddEditDelete() throws Exception {
        View list = TestApp.top(main, AddressFragment.class).getView();
        row(list, "科技园南路 88 号");
        row(list, "建国路 1 号");

        list.findViewById(R.id.btnAdd2).performClick();
        View form = TestApp.top(main, AddAddressFragment.class).getView();
        type(form, R.id.txtAddress, "望京街 10 号院");
        type(form, R.id.txtPhone, "13900001111");
        type(form, R.id.txtLinkMan, "赵六");
        // A new address starts as not default, and the server stores it with is_default 0.
        assertFalse(((Switch) form.findViewById(R.id.switcher)).isChecked());
        pickArea(form, "北京市", "市辖区", "朝阳区");
        assertEquals("北京市 市辖区 朝阳区", ((TextView) form.findViewById(R.id.txtCity)).getText().toString());
        form.findViewById(R.id.btnSubmit).performClick();
        row(TestApp.top(main, AddressFragment.class).getView(), "望京街 10 号院");
        JSONObject added = address("望京街 10 号院");
        assertEquals("朝阳区", added.getString("district"));
        assertEquals(0, added.getInt("is_default"));

        // the new one becomes the default and stays so when edited; then the first again
        row(list, "望京街 10 号院").findViewById(R.id.imgCheckbox).performClick();
        // Making the new address the default clears the flag on the old one, so only one address
        // is default, and UserState's first address follows the change.
        TestApp.waitFor(() -> has("望京街 10 号院", 1));
        assertEquals(0, address("科技园南路 88 号").getInt("is_default"));
        assertEquals("望京街 10 号院", UserState.getInstance(main).getFirstAddress().addressDetail);

        row(list, "望京街 10 号院").findViewById(R.id.btnEdit).performClick();
        form = TestApp.top(main, AddAddressFragment.class).getView();
        // The edit form opens filled from the stored address. Changing only the detail keeps the
        // province and the default flag.
        assertEquals("赵六", ((TextView) form.findViewById(R.id.txtLinkMan)).getText().toString());
        type(form, R.id.txtAddress, "望京街 12 号院");
        form.findViewById(R.id.btnSubmit).performClick();
        row(TestApp.top(main, AddressFragment.class).getView(), "望京街 12 号院");
        assertEquals("北京市", address("望京街 12 号院").getString("province"));
        assertEquals(1, address("望京街 12 号院").getInt("is_default"));
        // list is the view taken at the start. It is used again here because the same
        // AddressFragment comes back on top after each form.
        row(list, "科技园南路 88 号").findViewById(R.id.imgCheckbox).performClick();
        TestApp.waitFor(() -> has("科技园南路 88 号", 1));

        row(list, "望京街 12 号院").findViewById(R.id.btnDelete).performClick();
        TestApp.waitFor(() -> TestApp.text(list, "望京街 12 号院") == null);
        assertNull(address("望京街 12 号院"));
        // Deleting the edited address leaves the first one as the default.
        assertEquals(1, address("科技园南路 88 号").getInt("is_default"));
    }

    /**
     * Wraps the checked exceptions of address() in an AssertionError so it can serve as a waitFor
     * condition.
     */
    private static boolean has(String detail, int isDefault) {
        try {
            return address(detail).getInt("is_default") == isDefault;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addFormTips() {
        TestApp.top(main, AddressFragment.class).getView().findViewById(R.id.btnAdd2).performClick();
        View form = TestApp.top(main, AddAddressFragment.class).getView();
        View submit = form.findViewById(R.id.btnSubmit);
        // Each submit shows the tip for the first failing check, in this order: detail, phone,
        // contact, then area. Filling one field moves the tip on to the next check.
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("详细地址太短"));
        type(form, R.id.txtAddress, "望京街 10 号院");
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("手机号码不正确"));
        type(form, R.id.txtPhone, "13900001111");
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("收货人不正确"));
        type(form, R.id.txtLinkMan, "赵六");
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("请选择收货地址"));
        // The form is still on top after all four tips, so none of the submits went through.
        TestApp.top(main, AddAddressFragment.class);
    }
}
