/*
 * Loads the signed-in user's profile, turns a bundled area list into aligned province, city and
 * district lists, and fills a ProfileBindingBase view with the name, area, avatar and WeChat
 * binding state. In loadUserProfile the map step saves the user, builds the area lists and records
 * the WeChat binding flag. Only after that does the subscriber call bindUserInfo, because
 * bindUserInfo reads the areaText and areaCode fields that the map step set. The area code goes
 * from the view tag to saveProfile, and the avatarUrl set by uploadAvatar is also sent there.
 * unbindWeChat stores a new token and then reloads the profile.
 */
package cn.gallelia.android.user.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import cn.gallelia.android.model.bean.Area;
import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.model.bean.UserProfile;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.AppDimens;
import cn.gallelia.android.user.ResourceIds;
import cn.gallelia.android.user.binding.ProfileBindingBase;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.api.RecentLoginStore;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.share.WxApiManager;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoViewModel {

    /**
     * Parallel lists: provinces[i] matches cities[i] and districts[i], and cities[i][j] matches
     * districts[i][j]. They stay null, and the getters return null, until buildAreaLists has run
     * with readable asset data.
     */
    private ArrayList<Area> provinces;
    private ArrayList<ArrayList<Area>> cities;
    private ArrayList<ArrayList<ArrayList<Area>>> districts;
    /**
     * Filled in by resolveAreaIndexes. They start at 0 and are reset to 0 when the user's code is
     * not found. They are left unchanged when the user has no area.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;
    /**
     * Space-joined names for display, null when the code matched nothing. areaCode keeps the
     * user's raw code even then, so an unknown code still goes back unchanged through the view
     * tag.
     */
    private String areaText;
    private String areaCode;

    /**
     * Null unless uploadAvatar has succeeded on this instance; saveProfile sends it as is.
     */
    private String avatarUrl;

    private RxAppCompatActivity activity;
    protected ProfileBindingBase view;

    public UserInfoViewModel(RxAppCompatActivity activity, ProfileBindingBase view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * A null user gets only the placeholder avatar and a hint. Otherwise the name is shown with
     * the cursor at its end, and the area code is kept as the view tag for saveProfile.
     */
    private void bindUserInfo(UserBean user) {
        if (user == null) {
            view.avatar.setImageResource(ResourceIds.ic_add_user_avatar);
            view.nameInput.setHint("请输入");
            return;
        }
        String username = user.getName();
        if (StringUtils.isEmpty(username)) {
            view.nameInput.setHint("未设置");
        } else {
            view.nameInput.setText(username);
            view.nameInput.setSelection(username.length());
        }
        view.areaText.setText(areaText);
        view.areaText.setTag(areaCode);
        float radius = activity.getResources().getDimension(AppDimens.bw_circle_avatar_124);
        GlideImageLoader.loadImageWithPlaceholder(activity, view.avatar, user.getPhoto(), (int) radius, ResourceIds.ic_add_user_avatar, ResourceIds.ic_add_user_avatar);
        // The binding state and text are updated only when the WeChat app is installed; otherwise
        // the view keeps what it had.
        if (WxApiManager.getInstance().isWxAppInstalled()) {
            view.setEnabled(user.isBinderWeChat());
            if (user.isBinderWeChat()) {
                if (TextUtils.isEmpty(user.getWeChatName())) {
                    view.bindUserText.setText("已绑定");
                } else {
                    view.bindUserText.setText(user.getWeChatName());
                }
            } else {
                view.bindUserText.setText("未绑定");
            }
        }
    }

    /**
     * 读取本地数据
     */
    private ArrayList<Area> loadAreaData() {
        // Only the first line of the asset is read, so the whole JSON array must be on one line.
        // Any failure, such as a missing asset or bad JSON, is printed and yields null.
        ArrayList<Area> listData = null;
        try {
            Context context = FrameworkApplication.Companion.getAppContext();
            //提取asset下的area文件
            InputStream is = context.getAssets().open("area");
            String line;
            try {
                line = new BufferedReader(new InputStreamReader(is)).readLine();
            } finally {
                is.close();
            }
            listData = JSON.parseObject(line, new TypeReference<ArrayList<Area>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listData;
    }

    /**
     * Does nothing if the asset can't be read, so lists from an earlier call stay as they were.
     * Childless levels get placeholders that reuse the parent's code with an empty name. For
     * example, a province with no cities gets one city and one district that both carry the
     * province code. This way every province has at least one city, every city has at least one
     * district, and any index triple stays inside all three lists.
     */
    private void buildAreaLists(UserBean userBean) {
        ArrayList<Area> areas = loadAreaData();
        if (areas == null) return;
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        districts = new ArrayList<>();

        for (Area sourceProvince : areas) {
            ArrayList<Area> cityList = new ArrayList<>();
            ArrayList<ArrayList<Area>> districtList = new ArrayList<>();
            if (sourceProvince.getNs() != null) {
                for (Area area : sourceProvince.getNs()) {
                    cityList.add(new Area(area.getC(), area.getN(), area.getPc()));
                    ArrayList<Area> districtArea = new ArrayList<>();
                    if (area.getNs() != null) {
                        for (Area value : area.getNs()) {
                            districtArea.add(new Area(value.getC(), value.getN(), value.getPc()));
                        }
                    } else {
                        districtArea.add(new Area(area.getC(), "", area.getPc()));
                    }
                    districtList.add(districtArea);
                }
            } else {
                Area area = new Area(sourceProvince.getC(), "", sourceProvince.getPc());
                cityList.add(area);
                ArrayList<Area> districtArea = new ArrayList<>();
                districtArea.add(area);
                districtList.add(districtArea);
            }
            Area province = new Area(sourceProvince.getC(), sourceProvince.getN(), sourceProvince.getPc());
            provinces.add(province);
            cities.add(cityList);
            districts.add(districtList);
        }
        resolveAreaIndexes(userBean);
    }

    /**
     * 查找用户地区编码对应的省市区下标，并生成显示文字
     */
    private void resolveAreaIndexes(UserBean user) {
        // Only the district level is searched. Because of the placeholders from buildAreaLists, a
        // province or city code with no children still matches. The local name cities below hides
        // the field of the same name.
        if (user == null) return;
        String area = user.getArea();
        if (StringUtils.isEmpty(area)) {
            return;
        }
        // The indexes are written before each comparison, so after a break they point at the
        // matching entry. If nothing matches, they end on the last entry and are reset just below.
        boolean found = false;
        for (int i = 0; i < districts.size(); i++) {
            provinceIndex = i;
            ArrayList<ArrayList<Area>> cities = districts.get(i);
            for (int j = 0; j < cities.size(); j++) {
                cityIndex = j;
                ArrayList<Area> areas = cities.get(j);
                for (int k = 0; k < areas.size(); k++) {
                    districtIndex = k;
                    Area district = areas.get(k);
                    if (district.getC().equals(area)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        if (!found) {
            provinceIndex = 0;
            cityIndex = 0;
            districtIndex = 0;
            areaText = null;
            areaCode = area;
            return;
        }
        // Example: a match at districts[2][1][0] gives indexes 2, 1, 0 and the text "province city
        // district". A placeholder district has an empty name, which is skipped, giving just
        // "province city".
        String provinceName = provinces.get(provinceIndex).getN();
        String cityName = cities.get(provinceIndex).get(cityIndex).getN();
        String districtName = districts.get(provinceIndex).get(cityIndex).get(districtIndex).getN();
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(provinceName)) {
            builder.append(provinceName).append(" ");
        }
        if (!StringUtils.isEmpty(cityName)) {
            builder.append(cityName).append(" ");
        }
        if (!StringUtils.isEmpty(districtName)) {
            builder.append(districtName).append(" ");
        }
        // Each name is followed by one space, so removing the last character drops only the
        // trailing space.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        areaText = builder.toString();
        areaCode = area;
    }

    /**
     * Passes the server's must-bind flag and the user's current binding state to RecentLoginStore.
     */
    private void checkWeChatBinding(UserProfile userProfile) {
        boolean isBinder = userProfile.getUser().isBinderWeChat();
        RecentLoginStore.setNeedCheckWxBinded(userProfile.isMustBindWeChatNew(), isBinder);
    }

    public int getProvinceIndex() {
        return provinceIndex;
    }

    public int getCityIndex() {
        return cityIndex;
    }

    public int getDistrictIndex() {
        return districtIndex;
    }

    public ArrayList<ArrayList<Area>> getCities() {
        return cities;
    }

    public ArrayList<ArrayList<ArrayList<Area>>> getDistricts() {
        return districts;
    }

    public ArrayList<Area> getProvinces() {
        return provinces;
    }


    public void loadUserProfile() {
        RxSubscriber<UserBean> subscriber = new RxSubscriber<>(new ProgressHttpListener<UserBean>(activity, false) {
            @Override
            public void onNext(UserBean userBean) {
                bindUserInfo(userBean);
            }
        });
        // If the response has no data, the map throws, the error goes to the subscriber's error
        // path and the view is not bound.
        UserRepository.getInstance().getUserProfile()
                .map(new Function<BaseResultEntity<UserProfile>, UserBean>() {
                    @Override
                    public UserBean apply(@NonNull BaseResultEntity<UserProfile> userEntity) throws Exception {
                        UserProfile userProfile = userEntity.getData();
                        UserBean user = userProfile.getUser();
                        UserRepository.getInstance().saveUser(user);
                        buildAreaLists(user);
                        checkWeChatBinding(userProfile);
                        return user;
                    }
                })
                .compose(RxHelper.io_main(activity))
                .subscribeWith(subscriber);
    }
    /**
     * The request goes through fetchToken. On success, any "token" found in the JSON data replaces
     * the stored user token. A missing key or bad JSON is only printed, and the profile is
     * reloaded in every case so the binding text refreshes.
     */
    public void unbindWeChat() {
        UserRepository.getInstance().fetchToken()
                .compose(RxHelper.io_main(activity))
                .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<String>>(activity, false) {
                    @Override
                    public void onNext(BaseResultEntity<String> stringBaseResultEntity) {
                        ToastUtil.showShortToast(activity, "解绑成功");
                        String data = stringBaseResultEntity.getData();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject res = new JSONObject(data);
                                String values = res.getString("token");
                                if (!TextUtils.isEmpty(values)) {
                                    AppUserInfo.getInstance().saveUserToken(values);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        loadUserProfile();
                    }
                }));
    }

    /**
     * An empty name stops here with a toast and no request. On success the returned user is saved
     * and the activity closes.
     */
    public void saveProfile() {
        String name = view.nameInput.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtil.showShortToast(activity, "请填写昵称");
            return;
        }
        RxSubscriber<BaseResultEntity<UserInfo>> subscriber = new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<UserInfo>>(activity, true) {
            @Override
            public void onNext(BaseResultEntity<UserInfo> userInfoBaseResultEntity) {
                ToastUtil.showShortToast(activity, "资料修改成功");
                UserRepository.getInstance().saveUser(userInfoBaseResultEntity.getData().getUser());
                activity.finish();
            }
        });
        // This is the tag set by bindUserInfo; with no tag, an empty area string is sent.
        Object areaCode = view.areaText.getTag();
        String area = areaCode != null ? String.valueOf(areaCode) : "";
        UserRepository.getInstance().register(avatarUrl, name, "", 0, area, "")
                .compose(RxHelper.io_main(activity))
                .subscribeWith(subscriber);
    }

    /**
     * A missing file shows a toast and sends nothing. The returned "url" is kept in avatarUrl and
     * shown with the same corner radius as bindUserInfo. The profile only uses it once saveProfile
     * is called.
     */
    public void uploadAvatar(String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showShortToast(activity, "要上传的图片不存在");
            return;
        }
        RxSubscriber<BaseResultEntity<Map<String, String>>> subscriber = new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<Map<String, String>>>(activity, true) {
            @Override
            public void onNext(BaseResultEntity<Map<String, String>> mapBaseResultEntity) {
                ToastUtil.showShortToast(activity, "头像上传成功");
                avatarUrl = mapBaseResultEntity.getData().get("url");
                float radius = activity.getResources().getDimension(AppDimens.bw_circle_avatar_124);
                GlideImageLoader.loadImageWithPlaceholder(activity, view.avatar, avatarUrl, (int) radius, ResourceIds.ic_add_user_avatar, ResourceIds.ic_add_user_avatar);
            }
        });
        UserRepository.getInstance().uploadFile(file).compose(RxHelper.io_main(activity))
                .subscribeWith(subscriber);
    }
}
