package cn.gallelia.android.course3.model.bean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UploadResult {

    private Map<String, Integer> stars;
    private List<Integer> points;

    private int totalPoint;
    private int totalStar;

    public static UploadResult empty() {
        UploadResult result = new UploadResult();
        result.setPoints(Collections.<Integer>emptyList());
        result.setTotalPoint(0);
        result.setStars(Collections.<String, Integer>emptyMap());
        result.setTotalStar(0);
        return result;
    }

    public List<Integer> getPoints() {
        return points;
    }

    public Map<String, Integer> getStars() {
        return stars;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public int getTotalStar() {
        return totalStar;
    }

    public void setPoints(List<Integer> points) {
        this.points = points;
    }

    public void setStars(Map<String, Integer> stars) {
        this.stars = stars;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setTotalStar(int totalStar) {
        this.totalStar = totalStar;
    }
}
