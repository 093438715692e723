/*
 * Passes each incoming intent, both at creation and on reuse, to wx_Api, which then calls onResp
 * here with the result. wxUtils.wx_Api must be set before WeChat opens this activity.
 */
package hbr.eshop.kobe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import hbr.eshop.kobe.common.DataBroadcast;
import hbr.eshop.kobe.helper.UserState;

/**
 * Opened by the WeChat app with the payment result: records it in UserState.intState (0 paid, 1
 * not) and broadcasts it to the pay screens.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxUtils.wx_Api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when the activity is reused.
        setIntent(intent);
        wxUtils.wx_Api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any errCode other than 0, a cancel included, counts as not paid.
            UserState.getInstance(this).intState = resp.errCode == 0 ? 0 : 1;
            DataBroadcast.SendBroadcast(this, resp.errCode == 0 ? DataBroadcast.WX_PAY_DONE : DataBroadcast.WX_PAY_FAIL);
        }
        // Finishes for every response, payment or not, so this activity never stays on screen.
        finish();
    }
}
