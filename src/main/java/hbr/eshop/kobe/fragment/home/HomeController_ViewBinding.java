/*
 * Connects HomeController's annotated view fields to its inflated layout and disconnects them
 * again. The constructor looks up each view by resource id inside source and casts it to the
 * field's type, failing with a message that names the field if a view is missing. unbind nulls
 * every field once, after which this binding cannot be reused. Ids and field names mirror the
 * @BindView declarations in HomeController, so adding or renaming a bound field there needs a
 * matching line here and in unbind.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import hbr.eshop.kobe.R;

public class HomeController_ViewBinding implements Unbinder {
  private HomeController target;

  public HomeController_ViewBinding(HomeController target) {
    // HomeController is itself the root view that holds its inflated layout, so it serves as both
    // target and search root.
    this(target, target);
  }

  public HomeController_ViewBinding(HomeController target, View source) {
    // Each lookup searches the source hierarchy by id; a layout lacking one of these ids makes
    // construction fail instead of leaving a field null.
    this.target = target;

    target.layoutComing = Utils.findRequiredViewAsType(source, R.id.layoutComing, "field 'layoutComing'", ConstraintLayout.class);
    target.mRecyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'mRecyclerView1'", RecyclerView.class);
    target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'mRecyclerView2'", RecyclerView.class);
    target.mRecyclerView3 = Utils.findRequiredViewAsType(source, R.id.recyclerView3, "field 'mRecyclerView3'", RecyclerView.class);
    target.mRecyclerView4 = Utils.findRequiredViewAsType(source, R.id.recyclerView4, "field 'mRecyclerView4'", RecyclerView.class);
    target.layoutType1 = Utils.findRequiredViewAsType(source, R.id.layoutType1, "field 'layoutType1'", LinearLayout.class);
    target.layoutType2 = Utils.findRequiredViewAsType(source, R.id.layoutType2, "field 'layoutType2'", LinearLayout.class);
    target.layoutType3 = Utils.findRequiredViewAsType(source, R.id.layoutType3, "field 'layoutType3'", LinearLayout.class);
    target.layoutType4 = Utils.findRequiredViewAsType(source, R.id.layoutType4, "field 'layoutType4'", LinearLayout.class);
    target.titleType1 = Utils.findRequiredViewAsType(source, R.id.titleType1, "field 'titleType1'", AppCompatTextView.class);
    target.titleType2 = Utils.findRequiredViewAsType(source, R.id.titleType2, "field 'titleType2'", AppCompatTextView.class);
    target.titleType3 = Utils.findRequiredViewAsType(source, R.id.titleType3, "field 'titleType3'", AppCompatTextView.class);
    target.titleType4 = Utils.findRequiredViewAsType(source, R.id.titleType4, "field 'titleType4'", AppCompatTextView.class);
    target.imgTogether = Utils.findRequiredViewAsType(source, R.id.imgTogether, "field 'imgTogether'", AppCompatImageButton.class);
    target.txtSearch = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'txtSearch'", SearchView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.titlePrice = Utils.findRequiredViewAsType(source, R.id.titlePrice, "field 'titlePrice'", AppCompatTextView.class);
    target.titleDetail = Utils.findRequiredViewAsType(source, R.id.titleDetail, "field 'titleDetail'", AppCompatTextView.class);
    target.imgMonth1 = Utils.findRequiredViewAsType(source, R.id.imgMonth1, "field 'imgMonth1'", AppCompatImageView.class);
    target.imgMonth2 = Utils.findRequiredViewAsType(source, R.id.imgMonth2, "field 'imgMonth2'", AppCompatImageView.class);
    target.imgDay1 = Utils.findRequiredViewAsType(source, R.id.imgDay1, "field 'imgDay1'", AppCompatImageView.class);
    target.imgDay2 = Utils.findRequiredViewAsType(source, R.id.imgDay2, "field 'imgDay2'", AppCompatImageView.class);
    target.imgComing = Utils.findRequiredViewAsType(source, R.id.imgComing, "field 'imgComing'", AppCompatImageView.class);
    target.imgDiscout = Utils.findRequiredViewAsType(source, R.id.imgDiscout, "field 'imgDiscout'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local and cleared before the fields are nulled, so a second unbind
    // call hits the null check and throws instead of running again.
    HomeController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound view field on the controller is null; only the references are
    // dropped, and the views themselves stay in the hierarchy.
    target.layoutComing = null;
    target.mRecyclerView1 = null;
    target.mRecyclerView2 = null;
    target.mRecyclerView3 = null;
    target.mRecyclerView4 = null;
    target.layoutType1 = null;
    target.layoutType2 = null;
    target.layoutType3 = null;
    target.layoutType4 = null;
    target.titleType1 = null;
    target.titleType2 = null;
    target.titleType3 = null;
    target.titleType4 = null;
    target.imgTogether = null;
    target.txtSearch = null;
    target.banner = null;
    target.titlePrice = null;
    target.titleDetail = null;
    target.imgMonth1 = null;
    target.imgMonth2 = null;
    target.imgDay1 = null;
    target.imgDay2 = null;
    target.imgComing = null;
    target.imgDiscout = null;
  }
}
