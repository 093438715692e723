package hbr.eshop.kobe.community;

import static hbr.eshop.kobe.community.CommunityFeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.GalleryFinal;

import hbr.eshop.kobe.Adapter.UploadHolder;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.community.MyTrendsController;
import hbr.eshop.kobe.fragment.community.NewsController;
import hbr.eshop.kobe.fragment.community.SendFragment;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.helper.UserState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A new post from the Latest list's add button: text, city, pictures from the album and the
 * camera, upload and publish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SendPostTest {
    private MainActivity main;

    @Before
    public void server() {
        TestApp.server();
    }

    File picture(String name) throws Exception {
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    SendFragment openSend() {
        TestApp.login();
        main = CommunityFeedTest.openCommunity();
        NewsController news = CommunityFeedTest.page(main, 2, NewsController.class);
        news.findViewById(R.id.btnSend).performClick();
        return TestApp.top(main, SendFragment.class);
    }

    /** Taps a picture slot and picks the source in the menu. */
    static void pick(View page, int slot, String source) {
        RecyclerView slots = TestApp.find(page, RecyclerView.class);
        slots.getChildAt(slot).performClick();
        TestApp.click(TestApp.dialog(), source);
    }

    static int slots(View page) {
        return TestApp.find(page, RecyclerView.class).getAdapter().getItemCount();
    }

    static boolean uploading(View page) {
        RecyclerView slots = TestApp.find(page, RecyclerView.class);
        for (int i = 0; i < slots.getChildCount(); i++) {
            if (((UploadHolder) slots.getChildViewHolder(slots.getChildAt(i))).isUploading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Long-presses a picture slot and deletes it in the sheet, which is laid out at once so that
     * no upload reply comes between.
     */
    static void delete(View page, int slot) {
        TestApp.find(page, RecyclerView.class).getChildAt(slot).performLongClick();
        View sheet = TestApp.dialog();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, sheet.getMeasuredWidth(), sheet.getMeasuredHeight());
        TestApp.click(sheet, "删除图片");
    }

    void camera() {
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, photo);
    }

    @Test
    public void newPostWithCityAlbumAndCameraShowsOnLatestAndMine() throws Exception {
        View page = openSend().getView();

        // Two pictures from the album are compressed and uploaded; an add slot follows them.
        GalleryFinal.chosenPaths.clear();
        GalleryFinal.chosenPaths.add(picture("a.png").getAbsolutePath());
        GalleryFinal.chosenPaths.add(picture("b.png").getAbsolutePath());
        pick(page, 0, "相册");
        TestApp.waitFor(() -> slots(page) == 3);

        // A long press on a picture asks only whether to delete it; no source menu follows.
        RecyclerView list = TestApp.find(page, RecyclerView.class);
        TestApp.waitFor(() -> ((UploadHolder) list.getChildViewHolder(list.getChildAt(0))).haveImage());
        long t = SystemClock.uptimeMillis();
        list.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        TestApp.settle();
        assertTrue(TestApp.dialogShows("是否删除图片"));
        ShadowDialog.getLatestDialog().dismiss();

        // One from the camera goes into the add slot; a new add slot follows it.
        pick(page, 2, "相机");
        camera();
        TestApp.waitFor(() -> slots(page) == 4);

        // Another one; before it is uploaded the first picture is tapped and deleted. The photo
        // still lands in its own slot, which moved down by one.
        pick(page, 3, "相机");
        camera();
        TestApp.find(page, RecyclerView.class).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        delete(page, 0);
        TestApp.waitFor(() -> slots(page) == 4 && !uploading(page));

        // Three more fill the grid; deleting one of six brings the add slot back.
        GalleryFinal.chosenPaths.clear();
        for (String name : new String[]{"c.png", "d.png", "e.png"}) {
            GalleryFinal.chosenPaths.add(picture(name).getAbsolutePath());
        }
        pick(page, 3, "相册");
        TestApp.waitFor(() -> slots(page) == 6 && !uploading(page));
        delete(page, 0);
        assertEquals(6, slots(page));

        // The city comes from the location once its permission is given (Robolectric's Geocoder
        // names none, so the known one is used).
        UserState.getInstance(main).strCity = "昆明";
        page.findViewById(R.id.btnLocation).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.settle();
        assertEquals("昆明", ((TextView) page.findViewById(R.id.btnLocation)).getText().toString());

        ((EditText) page.findViewById(R.id.txtContent)).setText("新鞋到手，五张图");
        page.findViewById(R.id.btn_send).performClick();
        TestApp.top(main, HomeFragment.class);

        // Latest (pulled down) and Mine show it with its five pictures and the city.
        NewsController news = TestApp.find(main.getWindow().getDecorView(), NewsController.class);
        TestApp.pull(news, false);
        View post = row(news, "新鞋到手，五张图");
        assertEquals(View.VISIBLE, post.findViewById(R.id.imgCover5).getVisibility());
        assertEquals(View.INVISIBLE, post.findViewById(R.id.imgCover6).getVisibility());
        assertEquals("昆明", ((TextView) post.findViewById(R.id.titleLocal)).getText().toString());
        MyTrendsController mine = CommunityFeedTest.page(main, 3, MyTrendsController.class);
        TestApp.waitFor(() -> row(mine, "新鞋到手，五张图") != null);
    }
}
