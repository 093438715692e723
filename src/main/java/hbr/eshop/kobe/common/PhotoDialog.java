/*
 * Builds the viewer entirely in code, with no layout file. The adapter's item-click callback
 * closes the dialog, and the dismiss hook then sends the broadcast, so the broadcast follows every
 * way of closing.
 */
package hbr.eshop.kobe.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import hbr.eshop.kobe.Adapter.ImagePagerAdapter;

/**
 * Full-screen image viewer: pages through "imageData" starting at "currentPostion"; a tap closes
 * it, and closing sends DIALOG_DISMISS so the caller accepts taps again.
 */
public class PhotoDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen black theme without a title bar lets the pager cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager viewPager = new ViewPager(getContext());
        // The dialog must be created with arguments holding both keys, because getArguments is
        // dereferenced here without a check.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getContext(), getArguments().getStringArrayList("imageData"));
        adapter.setCallBack(new ImagePagerAdapter.onCallBack() {
            @Override
            public void onItemClick() {
                dismiss();
            }
        });
        viewPager.setAdapter(adapter);
        // A missing "currentPostion" reads as 0, which opens the first image.
        viewPager.setCurrentItem(getArguments().getInt("currentPostion"));
        return viewPager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DataBroadcast.SendBroadcast(getContext(), DataBroadcast.DIALOG_DISMISS);
    }
}
