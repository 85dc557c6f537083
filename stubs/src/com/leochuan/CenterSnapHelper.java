// Stands in for leochuan's CenterSnapHelper (com.leochuan, not served): snaps the page nearest the centre into the centre, one page per fling, as RecyclerView's
// PagerSnapHelper (served) does.
package com.leochuan;

import androidx.recyclerview.widget.PagerSnapHelper;

public class CenterSnapHelper extends PagerSnapHelper {
}
