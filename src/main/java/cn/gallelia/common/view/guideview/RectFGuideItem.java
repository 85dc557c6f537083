/*
 * Guide item whose hole is the rect given to buildrelyRectF, with nothing measured;
 * RectFGuideBuilder.build creates it.
 */
package cn.gallelia.common.view.guideview;

public class RectFGuideItem extends BaseGuideItem {
    public RectFGuideItem(Builder builder) {
        super(builder);
    }

    public static class RectFGuideBuilder extends Builder<RectFGuideItem> {

        @Override
        public RectFGuideItem build() {
            return new RectFGuideItem(this);
        }
    }
}
