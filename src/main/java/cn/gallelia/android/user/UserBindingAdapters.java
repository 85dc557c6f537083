/*
 * Static view helpers for the user screens. Three methods open fixed web pages (privacy policy, an
 * article and service terms) through LinkAnalyzer as WEB links, and each returns early when the
 * view has no context. A data-binding adapter maps an app:tips integer to a question string on a
 * TextView.
 */
package cn.gallelia.android.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.framework.utils.LinkAnalyzer;

public class UserBindingAdapters {
    public static void openPrivacyPolicy(View view) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        LinkAnalyzer.getInstance().analyze(context, "http://www.app.example/privacy.html", LinkAnalysisType.WEB);
    }

    public static void openArticleDetail(View view) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        LinkAnalyzer.getInstance().analyze(context, "https://m.app.example/#/articleDetail?articleId=930", LinkAnalysisType.WEB);
    }

    public static void openServiceTerms(View view) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        LinkAnalyzer.getInstance().analyze(context, "http://www.app.example/service.html", LinkAnalysisType.WEB);
    }

    @BindingAdapter("app:tips")
    public static void setTipsText(TextView textView, int tips) {
        // Only 1, 2 and 4 set text. Any other value, such as 0 or 3, leaves the TextView's current
        // text in place.
        switch (tips) {
            case 1:
                textView.setText(UserStrings.bw_bind_question);
                break;
            case 2:
                textView.setText(UserStrings.bw_register_question);
                break;
            case 4:
                textView.setText(UserStrings.bw_login_question);
                break;
        }
    }
}
