/*
 * Checks whether a list position lies among the rows currently on screen.
 */
package cn.gallelia.utils;

import android.widget.ListView;

public class ListUtils {

    private ListUtils() {
    }

    public static boolean itemIsVisiblen(ListView listView, int position) {
        if (listView == null) {
            return false;
        }
        if (position < 0) {
            return false;
        }

        // Both ends are inclusive: with first 3 and last 7, positions 3 through 7 count.
        return listView.getLastVisiblePosition() >= position && position >= listView.getFirstVisiblePosition();
    }
}
