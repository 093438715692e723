/*
 * Connects the fragment's six view fields to views in its inflated layout, each looked up by id
 * and checked against its field type. The constructor fills the fields, and unbind clears them
 * along with the stored target.
 */
package hbr.eshop.kobe.fragment.community;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class TrendsDetailFragment_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by unbind. A null value here means the bindings are
     * already cleared.
     */
    private TrendsDetailFragment target;

    public TrendsDetailFragment_ViewBinding(TrendsDetailFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing from the
        // layout or the view has another type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", QMUILinearLayout.class);
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", AppCompatEditText.class);
        target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        TrendsDetailFragment target = this.target;
        // Calling unbind a second time throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields so that any later unbind call takes the error path above.
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
        target.mPullLayout = null;
        target.emptyView = null;
        target.txtContent = null;
        target.btnSend = null;
    }

}
