/*
 * Bundles splash-screen entries, server API and CDN addresses, an unread count, version details
 * and an empty extension object into one Serializable object, with a nested Serializable bean
 * class for each part. pickSplashScreenBean is its only logic: it checks the splash list against
 * the current clock and each entry's own flags, and keeps every entry that is ready to show. It
 * then returns one of them chosen through RandomUtils. All other members are plain accessors, and
 * the setters store the references they are given.
 */
package cn.gallelia.framework.model;

import androidx.annotation.Nullable;

import cn.gallelia.utils.RandomUtils;
import cn.gallelia.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitResult implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits,
     * rather than relying on a computed default that changes with the class shape.
     */
    private static final long serialVersionUID = 1L;
    private List<SplashScreenBean> splashScreenList;
    private ServerBean server;

    private int unRead;
    private VersionBean version;

    private ExtBean ext;

    /**
     * Returns one splash entry that is eligible right now, or null when the list is null or
     * nothing qualifies. An entry qualifies only if stat is true, the current time lies within
     * startTime..endTime inclusive, durationTime is positive, and both imageUrl and localSavePath
     * are non-empty by StringUtils.isEmpty. For example, at time 1500 an entry with start 1000,
     * end 2000 and duration 3 qualifies, while one ending at 1499 does not.
     */
    @Nullable
    public SplashScreenBean pickSplashScreenBean() {
        // The clock is read once, so every entry is compared against the same instant.
        long nowTime = System.currentTimeMillis();
        if (getSplashScreenList() != null) {
            List<SplashScreenBean> candidates = new ArrayList<>();
            for (int i = 0; i < getSplashScreenList().size(); i++) {
                SplashScreenBean splashScreen = getSplashScreenList().get(i);
                if (splashScreen.isStat()
                        && nowTime >= splashScreen.getStartTime()
                        && nowTime <= splashScreen.getEndTime()
                        && splashScreen.getDurationTime() > 0
                        && !StringUtils.isEmpty(splashScreen.getImageUrl())
                        && !StringUtils.isEmpty(splashScreen.getLocalSavePath())) {
                    candidates.add(splashScreen);
                }
            }
            // Only eligible entries reach the random choice, so an entry that failed any check is
            // never returned.
            if (!candidates.isEmpty()) {
                return candidates.get(RandomUtils.getRandomInt(candidates.size() - 1));
            }
        }
        return null;
    }

    public ExtBean getExt() {
        return ext;
    }

    public ServerBean getServer() {
        return server;
    }

    public List<SplashScreenBean> getSplashScreenList() {
        return splashScreenList;
    }

    public int getUnRead() {
        return unRead;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setExt(ExtBean ext) {

        this.ext = ext;
    }

    public void setServer(ServerBean server) {
        this.server = server;
    }

    public void setSplashScreenList(List<SplashScreenBean> splashScreenList) {
        this.splashScreenList = splashScreenList;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    /**
     * ExtBean declares no fields, so only its type travels with an InitResult.
     */
    public static class ExtBean implements Serializable {
        private static final long serialVersionUID = 1L;

    }

    public static class ServerBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String apiURL;
        private String cdnURL;

        public String getApiURL() {
            return apiURL;
        }

        public String getCdnURL() {
            return cdnURL;
        }

        /**
         * ServerBean setters return this and can be chained; the setters of the other nested beans
         * return void.
         */
        public ServerBean setApiURL(String apiURL) {
            this.apiURL = apiURL;
            return this;
        }

        public ServerBean setCdnURL(String cdnURL) {
            this.cdnURL = cdnURL;
            return this;
        }
    }

    public static class GreyReleaseVersion implements Serializable {

        private String desc;
        private int t;
        private String url;
        private String v;

        public String getDesc() {
            return desc;
        }

        public int getT() {
            return t;
        }

        public String getUrl() {
            return url;
        }

        public String getV() {
            return v;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setT(int t) {
            this.t = t;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setV(String v) {
            this.v = v;
        }
    }

    /**
     * One splash entry. pickSplashScreenBean compares startTime and endTime directly with
     * System.currentTimeMillis(), so they are epoch milliseconds.
     */
    public static class SplashScreenBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private long durationTime;
        private long endTime;
        private long id;
        private String imageUrl;
        /**
         * isShowImage starts false and, like the redirect, track and skip fields, is not consulted
         * by pickSplashScreenBean.
         */
        private boolean isShowImage = false;

        private String localSavePath;
        private String redirectLink;
        private int redirectType;
        private long startTime;
        private boolean stat;
        private String trackLink;
        private boolean skip;


        public long getDurationTime() {
            return durationTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLocalSavePath() {
            return localSavePath;
        }

        public String getRedirectLink() {
            return redirectLink;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getTrackLink() {
            return trackLink;
        }

        public boolean isShowImage() {
            return isShowImage;
        }

        public boolean isSkip() {
            return skip;
        }

        public boolean isStat() {
            return stat;
        }

        /**
         * Takes an int and widens it into the long field, so values above Integer.MAX_VALUE cannot
         * be set here even though getDurationTime returns a long.
         */
        public void setDurationTime(int durationTime) {
            this.durationTime = durationTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLocalSavePath(String localSavePath) {
            this.localSavePath = localSavePath;
        }

        public void setRedirectLink(String redirectLink) {
            this.redirectLink = redirectLink;
        }

        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }

        public void setShowImage(boolean showImage) {
            this.isShowImage = showImage;
        }

        public void setSkip(boolean skip) {
            this.skip = skip;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStat(boolean stat) {
            this.stat = stat;
        }

        public void setTrackLink(String trackLink) {
            this.trackLink = trackLink;
        }
    }

    /**
     * versionNum is held as a String, and nothing in this class compares or parses versions.
     */
    public static class VersionBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String description;
        private String downloadUrl;
        private boolean isGrey;
        private String name;
        private int platformType;
        private int updateType;
        private String versionNum;

        public String getDescription() {
            return description;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getName() {
            return name;
        }

        public int getPlatformType() {
            return platformType;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getVersionNum() {
            return versionNum;
        }

        public boolean isGrey() {
            return isGrey;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setGrey(boolean grey) {
            this.isGrey = grey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlatformType(int platformType) {
            this.platformType = platformType;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }
    }
}
