/*
 * Masks keywords in log text. One shared instance holds a set of keywords, so adding a duplicate
 * has no effect. redact runs mask once per keyword, and each pass works on the output of the one
 * before. Set iteration order is not fixed.
 */
package app.logging.redact;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SensitiveFilter {
    private Set<String> keywords;

    private static final SensitiveFilter INSTANCE = new SensitiveFilter();

    private SensitiveFilter() {
        keywords = new HashSet<>();
    }

    public static SensitiveFilter getInstance() {
        return INSTANCE;
    }

    private String mask(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) return content;
        try {
            int index = content.indexOf(key);
            if (index != -1) {
                // For key "token" in "a token=xyz", the slice from the first match to at most 30
                // characters later is "token=xyz". Every occurrence of that slice becomes "***",
                // giving "a ***".
                int endIndex = Math.min(index + 30, content.length());
                String replace = content.substring(index, endIndex);
                content = content.replace(replace, "***");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public String redact(String content) {
        if (keywords != null) {

            for (String key : keywords) {
                content = mask(key, content);
            }
            return content;
        }
        return content;
    }

    public SensitiveFilter addKeywords(String... keywords) {
        if (this.keywords == null || keywords == null) return this;
        this.keywords.addAll(Arrays.asList(keywords));
        return this;
    }
}
