/*
 * Shows one product's detail screen, chosen by the integer "id" argument, and lets the user buy
 * it, favourite it, share an invite or open the cart. Each onResume fetches the product JSON with
 * a GET request and parses it into a fresh Product. It then swaps that object into the product
 * field and fills the banner, text views and image list on the UI thread. The islike field mirrors
 * the server's favourite state and decides whether the collect button sends POST or DELETE. Buying
 * goes through a size picker that replaces UserState's buy list with one item before opening the
 * checkout fragment.
 */
package hbr.eshop.kobe.fragment.product;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.ChooseParmsView;
import hbr.eshop.kobe.common.ShadowTextView;
import hbr.eshop.kobe.fragment.LoginFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.model.ProductInCar;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFragment extends BaseFragment {
    private static final String TAG = ProductFragment.class.getSimpleName();
    private QMUIAlphaImageButton btnCollect;
    private CoinAdapter.ProductAdapter mItemAdapter;
    private ChooseParmsView chooseParmsView;
    /**
     * Starts as an empty Product so click handlers and initTopbar read a non-null object before
     * the first load. reloadProduct replaces it as a whole instead of changing its fields.
     */
    private Product product = new Product();
    /**
     * Read once from the "id" argument in onCreateView and appended to the product and collect
     * URLs, so id 42 gives HI_PRODUCT + "/42".
     */
    private int productID;
    /**
     * Set after the first automatic favourite, so a recreated view does not send that request
     * again while this fragment instance lives.
     */
    private boolean haveCollet = false;
    /**
     * Local copy of the favourite state. Each load overwrites it from is_like, and each successful
     * collect request flips it.
     */
    private boolean islike=false;

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.titleDetail)
    AppCompatTextView titleDetail;
    @BindView(R.id.titlePrice)
    AppCompatTextView titlePrice;
    @BindView(R.id.shadowName)
    ShadowTextView shadowName;
    @BindView(R.id.btnCheck)
    AppCompatButton btnCheck;
    @BindView(R.id.btnBuy)
    AppCompatButton btnBuy;
    @BindView(R.id.titleCar)
    AppCompatTextView titleCar;
    @BindView(R.id.layoutCar)
    LinearLayout layoutCar;
    @BindView(R.id.layoutBox)
    LinearLayout layoutBox;
    @BindView(R.id.titleProgram1)
    AppCompatTextView titleProgram1;
    @BindView(R.id.titleProgram2)
    AppCompatTextView titleProgram2;
    @BindView(R.id.titleProgram3)
    AppCompatTextView titleProgram3;
    @BindView(R.id.titleProgram4)
    AppCompatTextView titleProgram4;
    @BindView(R.id.titleProgram5)
    AppCompatTextView titleProgram5;

    @BindView(R.id.txtProgram1)
    AppCompatTextView txtProgram1;
    @BindView(R.id.txtProgram2)
    AppCompatTextView txtProgram2;
    @BindView(R.id.txtProgram3)
    AppCompatTextView txtProgram3;
    @BindView(R.id.txtProgram4)
    AppCompatTextView txtProgram4;
    @BindView(R.id.txtProgram5)
    AppCompatTextView txtProgram5;

    @Override
    protected View onCreateView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product, null);
        ButterKnife.bind(this, root);
        // getArguments() must be non-null here. If the bundle has no "id" key, Bundle.getInt
        // returns 0 and that id is requested.
        productID = getArguments().getInt("id");
        // Must run after ButterKnife.bind, because it adds buttons to mTopBar and stores
        // btnCollect, which collectProduct later needs.
        initTopbar();
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads chooseParmsView, which is assigned further down this method. This works
                // because clicks only arrive after onCreateView returns. Until the first load
                // finishes, the sizes and cover come from the empty Product.
                chooseParmsView.Show(product.sizes, product.cover);
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarFragment fragment = new CarFragment();
                startFragment(fragment);
            }
        });
        chooseParmsView = new ChooseParmsView(getContext(), new ChooseParmsView.OnChooseParmsLisenter() {
            @Override
            public void OnDoneClick(Product.ProductParameters choose) {
                // The chosen size becomes a one-piece entry, and the id of the chosen
                // ProductParameters is stored as size_id.
                ProductInCar car=new ProductInCar();
                car.size_id=choose.id;
                car.amount=1;
                car.product=product;
                UserState state=UserState.getInstance(getContext());
                // Clearing first leaves arrBuy holding only this item, so BuyFragment gets a
                // single direct purchase and no earlier selection.
                state.arrBuy.clear();
                state.arrBuy.add(car);
                BuyFragment fragment=new BuyFragment();
                startFragment(fragment);
            }
        });
        return root;
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.addRightImageButton(R.mipmap.ic_share, R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing and favouriting both need a session. Without one, the tap opens
                // LoginFragment and does nothing else.
                if (UserState.getInstance(getContext()).isLogin()) {
                    shareClick();
                } else {
                    LoginFragment fragment = new LoginFragment();
                    startFragment(fragment);
                }
            }
        });
        btnCollect = mTopBar.addRightImageButton(R.mipmap.ic_collect, R.id.btn_collect);
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserState.getInstance(getContext()).isLogin()) {
                    collectProduct();
                } else {
                    LoginFragment fragment = new LoginFragment();
                    startFragment(fragment);
                }
            }
        });
        mTopBar.addRightImageButton(R.mipmap.ic_conect, R.id.btn_linkman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts to MainActivity, so the contact button throws ClassCastException if this
                // fragment is hosted by any other activity.
                MainActivity activity=(MainActivity)getActivity();
                activity.showContact();
            }
        });
        // A caller can pass "collect" = true to favourite the product on open. This runs in
        // onCreateView, before any load, so product.islike is still the empty Product's value.
        // haveCollet limits this to one automatic request per instance.
        if (UserState.getInstance(getContext()).isLogin()
                && getArguments().getBoolean("collect")
                && !product.islike
                && !haveCollet) {
            btnCollect.callOnClick();
            haveCollet = true;
        }
    }

    public void reloadItemData() {
        // Called from a network callback, so the fragment may already be detached. With no
        // activity to post to, the update is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (product != null) {
                    // ImageAdapter casts each banner path to String, so banners must hold URL
                    // strings.
                    banner.setImageLoader(new ImageAdapter());
                    banner.setImages(product.banners);
                    banner.start();
                }
                initRecyclerView();
            }
        });
    }

    /**
     * Toggles the favourite on the server. With islike false it POSTs to HI_COLLECT/productID, and
     * with islike true it DELETEs the same path, sending an empty parameter map either way.
     */
    public void collectProduct() {
        Log.i(TAG, "**reload**");

        HashMap<String, String> param = new HashMap<>();
        HttpHelper.HttpRequestListener httpRequestListener = new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The flag flips only on success, so the tip and icon below show the new
                    // state. A failed request leaves islike and the icon as they were.
                    islike=!islike;
                    if(islike){
                        showTip("已成功添加收藏");
                    }else{
                        showTip("已成功取消收藏");
                    }
                    if(islike){
                        btnCollect.setImageResource(R.mipmap.ic_collect_like);
                    }else{
                        btnCollect.setImageResource(R.mipmap.ic_collect);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "collectProduct error:", e);
                    showMessage(R.string.json_error);
                }
            }

            @Override
            public void onFailure(int statusCode, String info) {
                // Shows the server's message, and the favourite flag and icon stay as they were.
                showMessage(info);
            }
        };

        if(!islike){
            HttpHelper.getInstance().post(Constants.HI_COLLECT+"/"+productID, param, getContext(), httpRequestListener, null);
        }else{
            HttpHelper.getInstance().delete(Constants.HI_COLLECT+"/"+productID, param, getContext(), httpRequestListener, null);
        }
    }

    /**
     * Fetches the product with GET HI_PRODUCT/productID and rebuilds it. onResume calls this, so
     * every return to the screen refreshes price, sizes, stock and favourite state.
     */
    public void reloadProduct() {
        Log.i(TAG, "**reload**");

        HashMap<String, String> param = new HashMap<>();
        HttpHelper.HttpRequestListener httpRequestListener = new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Each field uses the throwing JSON getters, so one missing or mistyped key
                    // sends the whole parse into the catch. The previous product then stays on
                    // screen and a JSON error message is shown.
                    Product item = new Product();
                    item.id = response.getInt("id");
                    item.title = response.getString("title");
                    item.cover = response.getString("cover");
                    item.price = (float) response.getDouble("price");
                    item.original_price = (float) response.getDouble("original_price");
                    item.content = response.getString("content");
                    item.published_at = response.getString("published_at");
                    item.poster = response.getString("poster");
                    item.islike = response.getBoolean("is_like");
                    item.likecount = response.getInt("like_count");
                    item.functionality = response.getString("functionality");
                    item.no = response.getString("no");
                    // Syncs the local favourite flag with the server, so the next collect tap
                    // picks POST or DELETE to match.
                    islike = item.islike;
                    if(islike){
                        btnCollect.setImageResource(R.mipmap.ic_collect_like);
                    }else{
                        btnCollect.setImageResource(R.mipmap.ic_collect);
                    }
                    JSONArray arrImages = response.getJSONArray("images");
                    for (int c = 0; c < arrImages.length(); c++) {
                        item.images.add(arrImages.getString(c));
                    }
                    JSONArray arrBanners = response.getJSONArray("banners");
                    for (int c = 0; c < arrBanners.length(); c++) {
                        item.banners.add(arrBanners.getString(c));
                    }
                    // Each size object needs id, size and stock. Its id is what OnDoneClick later
                    // stores as size_id.
                    JSONArray arrSizes = response.getJSONArray("sizes");
                    for (int c = 0; c < arrSizes.length(); c++) {
                        JSONObject obj=arrSizes.getJSONObject(c);
                        Product.ProductParameters s=new Product.ProductParameters();
                        s.id=obj.getInt("id");
                        s.size=obj.getString("size");
                        s.stock=obj.getInt("stock");
                        item.sizes.add(s);
                    }
                    // Swapped in only after every field has parsed, so the screen never shows a
                    // half-filled product.
                    product = item;
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "reloadProduct error:", e);
                    showMessage(R.string.json_error);
                }
            }

            @Override
            public void onFailure(int statusCode, String info) {
                showMessage(info);
            }
        };
        HttpHelper.getInstance().get(Constants.HI_PRODUCT+"/"+productID, param, getContext(), httpRequestListener, null);
    }

    private void initRecyclerView() {
        titleDetail.setText(product.content);
        // Floats are concatenated directly, so a price of 199 shows as "￥199.0".
        titlePrice.setText("￥"+product.price);
        // The first program row is always blank. Rows two to five show the product number, publish
        // date, original price and functionality.
        txtProgram1.setText("");
        txtProgram2.setText(product.no);
        txtProgram3.setText(product.published_at);
        txtProgram4.setText("￥"+product.original_price);
        txtProgram5.setText(product.functionality);
        shadowName.setText(product.title);
        layoutBox.removeAllViews();
        // The product is reloaded on every resume, so the pictures of the last load are removed
        // first. Each non-empty image URL gets its own full-width view, added to layoutBox in list order
        // before its download finishes, so the order stays fixed whatever order the loads complete
        // in. Empty entries are skipped and add no view.
        for(int c=0;c<product.images.size();c++){
            try {
                if(TextUtils.isEmpty(product.images.get(c))){
                    continue;
                }
                AppCompatImageView imageView=new AppCompatImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setAdjustViewBounds(true);
                layoutBox.addView(imageView);
                // Glide downloads the file in the background. The listener then returns to the UI
                // thread to show the file, or default_cover on failure. It returns true so Glide
                // does not also deliver the result to the target.
                Glide.with(getContext()).download(product.images.get(c)).listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // The callback can arrive after the fragment has left its activity. In
                        // that case the view is not touched.
                        if(getActivity()!=null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(getContext()).load(R.mipmap.default_cover).into(imageView);
                                }
                            });
                        }
                        return true;
                    }
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if(getActivity()!=null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(getContext()).load(resource).into(imageView);
                                }
                            });
                        }
                        return true;
                    }
                }).submit();
            } catch (Exception e) {
                Log.e(TAG,"initRecyclerView error:",e);
            }
        }
    }

    /**
     * Shows the "added to cart" strip when UserState's cart holds an entry whose id equals
     * productID, using the first match's size in the text. Otherwise the strip is hidden.
     */
    private void reloadUI(){
        UserState userState=UserState.getInstance(getContext());
        ProductInCar pc=null;
        for(ProductInCar p:userState.arrCar){
            if(p.id==productID){
                pc=p;
                break;
            }
        }
        if(pc!=null){
            titleCar.setText("【"+product.title+";"+pc.getSize()+"】 已加入购物车");
            layoutCar.setVisibility(View.VISIBLE);
        }else{
            layoutCar.setVisibility(View.GONE);
        }
    }
    /**
     * Opens a share sheet for the logged-in user's invite link. The body names the user by
     * nickname, or by phone number when the nickname is empty. Each item's tag is the third
     * addItem argument and picks the switch case below.
     */
    public void shareClick(){
        final UserState userState=UserState.getInstance(getContext());
        String nick=userState.getNick();
        final String strBody="要潮流，做真我，"+(TextUtils.isEmpty(nick)?userState.getPhone():nick)+"邀你来潮";
        final String strLink=userState.getInviteUrl();
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.drawable.ic_share_wechat, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.ic_share_circle, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.ic_share_copy, "复制链接", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.ic_share_abum, "保存到本地", 4, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.ic_share_file, "复制邀请码", 5, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag is unboxed to an int, so every sheet item must carry an integer
                        // tag.
                        int type = (int) itemView.getTag();
                        switch (type) {
                            case 0:
                                // Cases 0 and 1 make the same call and differ only in the type
                                // argument, which is the tag itself.
                                wxUtils.shareWeb(type, BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher),
                                        "GO范，一起定义潮流生活", strBody, strLink, strLink);
                                break;
                            case 1:
                                wxUtils.shareWeb(type, BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher),
                                        "GO范，一起定义潮流生活", strBody, strLink, strLink);
                                break;
                            case 2:
                                // Sends plain text with the link appended straight to a fixed
                                // activity of the QQ app. startActivity throws
                                // ActivityNotFoundException when that app is not installed.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "GO范，一起定义潮流生活");
                                intent.putExtra(Intent.EXTRA_TEXT, strBody+" 地址:"+strLink);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName component = new ComponentName("com.tencent.mobileqq",
                                        "com.tencent.mobileqq.activity.JumpActivity");
                                intent.setComponent(component);
                                startActivity(intent);
                                break;
                            case 3:
                            {
                                // The braces give each clipboard case its own scope, so cm and
                                // mClipData can be declared again in case 5.
                                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData = ClipData.newPlainText("public.text", strLink);
                                cm.setPrimaryClip(mClipData);
                                showTip("链接已复制到剪贴板",QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                            }break;
                            case 5:
                            {
                                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the user's invite code, not the link.
                                ClipData mClipData = ClipData.newPlainText("public.text", userState.getInvite());
                                cm.setPrimaryClip(mClipData);
                                showTip("邀请码已复制到剪贴板",QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                            }break;
                        }
                    }
                }).build().show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the size picker if it is still open when the fragment is destroyed.
        if(chooseParmsView!=null&&chooseParmsView.isShow){
            chooseParmsView.Hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading indicator before the fresh fetch starts.
        hideLoading();
        reloadProduct();
    }

    @Override
    protected boolean canDragBack() {
        // Lets the user close this page with a swipe-back gesture.
        return true;
    }

    /**
     * Connects the Banner library to BaseFragment's showImage. Banner calls displayImage for each
     * entry of product.banners.
     */
    public class ImageAdapter extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            showImage((String) path, imageView);
        }
    }
}
