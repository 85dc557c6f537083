// Stands in for leochuan's centre snap helper (com.leochuan, not served), under the minified name the caller
// uses: snaps the page nearest the centre into the centre, one page per fling, as RecyclerView's
// PagerSnapHelper (served) does.
package com.leochuan;

import androidx.recyclerview.widget.PagerSnapHelper;

public class b extends PagerSnapHelper {
}
