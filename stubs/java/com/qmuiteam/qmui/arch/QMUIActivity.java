// Stand-in for QMUI arch's QMUIActivity (not served): a plain AppCompatActivity, without swipe-back.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
