/*
 * Empty generic base that fixes BaseRxFragment to a data-binding type VD, giving the app's
 * fragments one common parent.
 */
package cn.gallelia.android.media;

import androidx.databinding.ViewDataBinding;

import cn.gallelia.common.fragment.BaseRxFragment;

public abstract class BaseAppFragment<VD extends ViewDataBinding> extends BaseRxFragment<VD> {
}
