/*
 * Singleton wrapper around BabyApi whose network methods pass their arguments unchanged to the
 * Retrofit service in apiService. clearBabies and saveBabies work on the local baby table through
 * DatabaseManager's DAO, and the two halves share no state here.
 */
package cn.gallelia.android.user.api;

import cn.gallelia.android.db.DatabaseManager;
import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.model.bean.BabyInfo;
import cn.gallelia.android.model.bean.BabyList;
import cn.gallelia.http.Api.BaseResultEntity;

import app.net.BaseApiService;

import io.reactivex.Observable;

import java.util.List;

public class BabyManager extends BaseApiService<BabyApi> {

  private BabyManager() {
  }

  public static BabyManager getInstance() {
    return Holder.instance;
  }

  public void clearBabies() {
    DatabaseManager.getInstance().getBabyDao().delete();
  }

  public Observable<BaseResultEntity<BabyList>> getBabyList() {
    return apiService.getBabyList();
  }

  public Observable<BaseResultEntity<BabyBean>> addBaby(String headerImage, String name, String enName, String birthday, int gender, String order) {
    return apiService.addBaby(headerImage, name, enName, birthday, gender, order);
  }

  public Observable<BaseResultEntity<BabyInfo>> updateBaby(int id, String headerImage, String name, String enName, String birthday, int gender, String order) {
    return apiService.updateBaby(id, headerImage, name, enName, birthday, gender, order);
  }

  public Observable<BaseResultEntity<String>> deleteBaby(int id) {
    return apiService.deleteBaby(id);
  }

  /**
   * Calls the DAO's delete before inserting, so rows from an earlier list are not left beside the
   * new ones. A null list only does the delete, and null entries are skipped.
   */
  public void saveBabies(List<BabyBean> data) {
    DatabaseManager.getInstance().getBabyDao().delete();
    if (data != null) {
      for (BabyBean bb : data) {
        if(bb!=null)
          DatabaseManager.getInstance().getBabyDao().insert(bb);
      }
    }
  }

  /**
   * The instance is built when Holder is first initialized, which the JVM does once, on the first
   * getInstance call.
   */
  static class Holder {
    public static BabyManager instance = new BabyManager();
  }
}
