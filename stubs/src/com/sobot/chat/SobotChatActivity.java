// Stands in for the Sobot customer-service SDK's chat screen: there is no Sobot service here, so it
// is a plain screen that shows the remark and the place the chat was opened from.
package com.sobot.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SobotChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        String remark = getIntent().getStringExtra("remark");
        page.setText("Customer service (" + getIntent().getStringExtra("location") + ")" + (remark != null ? "\n" + remark : ""));
        setContentView(page);
    }
}
