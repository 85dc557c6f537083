/*
 * Receives WeChat payment callbacks and relays the result on EventBus. Each intent is handed to
 * WxApiManager with this activity as handler, and the activity finishes right after, whether or
 * not the intent was handled.
 */
package cn.gallelia.leo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.gallelia.leo.R;
import cn.gallelia.share.WxApiManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.logging.Logger;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private void handleIntent(Intent intent) {
		WxApiManager.getInstance().handleIntent(intent, this);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bw_ac_wxentry);
		Intent intent = getIntent();
		handleIntent(intent);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.debug("WXPayEntryActivity", "onPayFinish,errCode=" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Message message = new Message();
			// Subscribers pick out the payment result as an android.os.Message whose what is 2018,
			// with the WeChat error code in arg1; other response types are only logged.
			message.what = 2018;
			message.arg1 = resp.errCode;
			EventBus.getDefault().post(message);
		}
	}
}
