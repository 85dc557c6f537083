/*
 * Shows three radio buttons for picking a stream quality and turns the group's checked-id changes
 * into CodeRate values for one registered listener. setRate checks a button from a CodeRate. If
 * that button was not already checked, the group fires the same checked-change path. So a listener
 * set beforehand also hears selections made in code, not only taps.
 */
package cn.gallelia.player.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import app.player.core.R;
import cn.gallelia.player.util.CodeRate;

public class CodeRateChoiceView  extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    private OnCodeRateSelectListener codeRateListener;//切换码率监听
    private RadioGroup radioGroup;
    private RadioButton smoothButton;//流畅
    private RadioButton sdButton;//普清
    private RadioButton hdButton;//高清

    public CodeRateChoiceView(Context context) {
        this(context, null);
    }

    public CodeRateChoiceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeRateChoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Must run before any other method: the button and group fields stay null until the layout is
     * inflated into this view.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.player_choice_code_rate, this);
        radioGroup = findViewById(R.id.radioGroup);
        smoothButton = findViewById(R.id.smooth);
        sdButton = findViewById(R.id.sd);
        hdButton = findViewById(R.id.hd);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // With no listener the change is dropped, not queued, so a listener set later never hears
        // earlier selections.
        if (codeRateListener == null) {
            return;
        }
        // Checked ids other than the three buttons produce no callback. Example: checking the sd
        // button sends CodeRate.SD.
        if (checkedId == R.id.smooth) {
            codeRateListener.onCodeRateSelected(CodeRate.LOW);
        } else if (checkedId == R.id.sd) {
            codeRateListener.onCodeRateSelected(CodeRate.SD);
        } else if (checkedId == R.id.hd) {
            codeRateListener.onCodeRateSelected(CodeRate.HD);
        }

    }

    public void setCodeRateListener(OnCodeRateSelectListener codeRateListener) {
        this.codeRateListener = codeRateListener;
    }

    /**
     * 设置码率选中显示
     */
    public void setRate(CodeRate codeRate) {

        // Any other CodeRate value leaves the current check as it is, and a null codeRate throws
        // from the enum switch.
        switch (codeRate) {
            case LOW:
                smoothButton.setChecked(true);
                break;
            case SD:
                sdButton.setChecked(true);
                break;
            case HD:
                hdButton.setChecked(true);
                break;
        }
    }

    public interface OnCodeRateSelectListener {
        void onCodeRateSelected(CodeRate rate);
    }
}
