/*
 * Shows a launch screen and moves on to MainActivity once the screen has been resumed and about
 * two seconds have passed. A 500 ms poll posted on the icon view adds to useTime and re-runs
 * checkDone until that condition holds. onPause cancels the poll and onResume restarts it from
 * zero. An error path can show a dialog that blocks until OK is pressed and then closes the
 * screen.
 */
package hbr.eshop.kobe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

//启动页面
public class LauncherActivity extends QMUIActivity {

    @BindView(R.id.imgIcon)
    AppCompatImageView imgIcon;

    private String TAG = this.getClass().getName();
    private int localVersion = 1;
    private int serverVersion = 1;
    private String versionName = "";
    private String newVersionName = "";
    private String newVersionUrl = "";

    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        // A launch that only brings the existing task forward closes this screen at once instead
        // of running the delay again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkDone runs before isCheck is set, so the first resume never navigates immediately;
        // the first poll tick already sees isCheck as true.
        useTime = 0;
        checkDone();
        isCheck = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll; the next resume starts it again from 0.
        imgIcon.removeCallbacks(poll);
    }

    //应用刚打开至少停留几秒
    int useTime = 0;
    private Runnable poll;

    private void checkDone() {
        //isCheck 为true 同时停留时间达到2秒，跳转到主页面
        if (isCheck && useTime >= 2000) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // Each tick adds 500 ms, so useTime goes 500, 1000, 1500, 2000 and navigation happens
            // on the fourth tick.
            imgIcon.postDelayed(poll = new Runnable() {
                @Override
                public void run() {
                    useTime += 500;
                    checkDone();
                }
            }, 500);
        }
    }

    /**
     * Back presses and outside taps cannot dismiss the dialog, so the only way out is OK, which
     * also finishes the activity.
     */
    private void errorAndFinish(String error) {

        showMessage(error, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                finish();
            }
        });
    }

    protected void showMessage(String str, QMUIDialogAction.ActionListener actionListener) {
        new QMUIDialog.MessageDialogBuilder(this).setMessage(str)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .addAction(getResources().getString(R.string.ok), actionListener)
                .create(R.style.QMUI_Dialog).show();

    }
}
