/*
 * Builds the share title and description by comparing a share target with ViewIds fields and
 * reading the matching string resource through getString.
 */
package cn.gallelia.android.media;

import android.content.Context;

import androidx.annotation.NonNull;

public class ShareTextHelper {

    public static String getShareDescription(@NonNull Context context, int shareTarget,
                                             @NonNull String babyName, @NonNull String poetryName) {
        // Only this branch formats babyName and poetryName into the text; any other target gets
        // the moments title as its description, with both names unused.
        if (shareTarget == ViewIds.share_wx_friends) {
            return context.getString(
                    StringResources.dub_share_description_wx_friends, babyName, poetryName);
        } else {
            return context.getString(StringResources.dub_share_title_wx_moments);
        }
    }

    public static String getShareTitle(@NonNull Context context, int shareTarget) {
        if (shareTarget == ViewIds.share_wx_moments) {
            return context.getString(StringResources.dub_share_title_wx_moments);
        } else {
            return context.getString(StringResources.dub_share_title_wx_friends);
        }
    }
}
