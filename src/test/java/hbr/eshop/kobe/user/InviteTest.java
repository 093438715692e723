package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.InviteFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Invite from the User tab: code, QR image, copy code and link, share (no WeChat here), save
 * the poster once the storage permission is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest {
    /** Taps the share sheet's item of this position. */
    private static void sheetItem(View screen, int position) {
        screen.findViewById(R.id.btn_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (View view : TestApp.all(sheet.getWindow().getDecorView(), View.class)) {
            if (Integer.valueOf(position).equals(view.getTag())) {
                view.performClick();
                TestApp.settle();
                return;
            }
        }
        throw new AssertionError("no sheet item " + position);
    }

    private static String clip(MainActivity main) {
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void inviteCodeQrCopyShareAndSave() {
        TestApp.server();
        TestApp.login();
        MainActivity main = TestApp.startMain();
        View tab = UserTabTest.openUserTab(main);
        for (QMUICommonListItemView item : TestApp.all(tab, QMUICommonListItemView.class)) {
            if ("邀请好友".contentEquals(item.getText())) item.performClick();
        }
        View screen = TestApp.top(main, InviteFragment.class).getView();
        TextView code = screen.findViewById(R.id.txtInvite);
        assertEquals("邀请码:KB8A3F", code.getText().toString());
        TestApp.waitFor(() -> ((ImageView) screen.findViewById(R.id.imgCode)).getDrawable() != null);

        code.performClick();
        assertEquals("KB8A3F", clip(main));
        assertTrue(LoginTest.dialogText().contains("邀请码已经复制到剪贴板"));
        sheetItem(screen, 3);
        assertEquals(TestApp.server().api().replace("/api", "/pages/invite/KB8A3F"), clip(main));
        sheetItem(screen, 5);
        assertEquals("KB8A3F", clip(main));

        sheetItem(screen, 0);
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());

        // saving asks for the storage permission first, and saves once it is given
        sheetItem(screen, 4);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestApp.settle();
        assertTrue(LoginTest.dialogText().contains("图片已经保存到相册"));
        File dir = new File(InviteFragment.getDiskDir(main), "/Kobe/image/");
        assertEquals(1, dir.listFiles().length);
        assertTrue(main.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
