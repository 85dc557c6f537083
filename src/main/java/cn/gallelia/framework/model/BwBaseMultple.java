package cn.gallelia.framework.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * MultpleItemEntity，子类可以获取spanSize属性
 */
@Deprecated
public abstract class BwBaseMultple implements MultiItemEntity {
    /**
     * 占用列数，单列为1
     *
     * @return 列数
     */
    public abstract int getSpanSize();
}
