/*
 * Callback that receives the permission map once the requested permissions are confirmed.
 */
package cn.gallelia.common.utils.permisson;

import java.util.Hashtable;

public interface PermissonCallBack {
    void requestPermissionCallBack(Hashtable<String, Integer> videoPermissionMap);
}
