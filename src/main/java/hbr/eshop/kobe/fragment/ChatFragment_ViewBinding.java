/*
 * Looks up four views by id in the inflated layout and stores them in the fragment's fields.
 * Construction fails with an exception if any view is missing or has the wrong type. unbind nulls
 * those fields and may run only once; a second call throws IllegalStateException.
 */
package hbr.eshop.kobe.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class ChatFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled. It is set to null by unbind, which marks the binding
     * as cleared.
     */
    private ChatFragment target;

    public ChatFragment_ViewBinding(ChatFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", AppCompatButton.class);
        target.txtChat = Utils.findRequiredViewAsType(source, R.id.txtChat, "field 'txtChat'", AppCompatEditText.class);
    }

    @Override
    public void unbind() {
        ChatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
        target.btnSend = null;
        target.txtChat = null;
    }
}
