/*
 * Static helpers that judge a course's timing from "yyyy-MM-dd" strings against the current clock,
 * and classify courses and lessons by numeric form-type, tag and type codes. Dates are parsed with
 * one shared formatter in the default locale and time zone. An empty or unparseable date makes
 * each check return false, and makes reviewEndTime return an empty string.
 */
package cn.gallelia.android.course3.viewmodel;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.gallelia.android.course3.model.bean.CourseInfo;
import cn.gallelia.framework.model.LessonCatalogues;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class LessonState {
    /**
     * A parsed date is local midnight at the start of that day, in the device's default time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static boolean courseIsEnd(@NotNull CourseInfo courseInfo) {
        // A null or empty end date counts as not ended.
        if (!TextUtils.isEmpty(courseInfo.getEndDate())) {
            try {
                // Ended once the last millisecond of the end date has passed
                return sdf.parse(courseInfo.getEndDate()).getTime() + (24 * 60 * 60 * 1000 - 1) <= System.currentTimeMillis();
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @SuppressLint("StringFormatInvalid")
    public static boolean courseIsStart(String startData) {
        // For example, a start 20 days ahead gives true and one 31 days ahead gives false. A null
        // or empty value gives false.
        if (!TextUtils.isEmpty(startData)) {
            try {
                // Counts as started when the start date is at most 30 days ahead
                return sdf.parse(startData).getTime() <= System.currentTimeMillis() + (30L * 24 * 60 * 60 * 1000);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean courseReviewIsEnd(@NotNull CourseInfo courseInfo) {
        if (!TextUtils.isEmpty(courseInfo.getEndDate())) {
            try {
                // The review is over once the last millisecond of reviewEndTime has passed, or
                // when the course has neither collection. If reviewEndTime returns "", parsing
                // throws and the result is false, even for a course without collections.
                return sdf.parse(reviewEndTime(courseInfo.getEndDate())).getTime() + (24 * 60 * 60 * 1000 - 1) <= System.currentTimeMillis() || !hasCollection(courseInfo);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static String getRuleLessonName(@NotNull LessonCatalogues lessonCatalogues) {
        if (lessonCatalogues == null) {
            return "";
        }
        // Keeps only lowercase ASCII letters and CJK ideographs. For example, "Lesson 3 猫" becomes
        // "esson猫", because the uppercase L, the digit and the spaces are removed.
        String regex = "[^a-z\\u4e00-\\u9fa5]+";
        Matcher matcher = Pattern.compile(regex).matcher(lessonCatalogues.getLessonName());
        return matcher.replaceAll("");
    }

    public static boolean hasCollection(@NotNull CourseInfo courseInfo) {
        return courseInfo.getHasChildrenSongCollection() || courseInfo.getHasVideoCollection();
    }

    public static boolean isBoutiqueCourse(int courseFormType, int courseTag) {
        // Tag codes 1 and 7 count only when the form type is 1.
        return isSystemCourse(courseFormType) && (courseTag == 1 || courseTag == 7);
    }

    public static boolean isSingleItemCourse(int courseFormType) {
        return courseFormType == 2;
    }

    public static boolean isSystemCourse(int courseFormType) {
        return courseFormType == 1;
    }

    public static boolean isSystemLesson(LessonCatalogues lessonCatalogues) {
        if (lessonCatalogues == null) {
            return false;
        }
        return lessonCatalogues.getType() == 0;
    }

    public static boolean isTrainCampCourse(int courseFormType, int courseTag) {
        // Form type 2 is the same code isSingleItemCourse tests, narrowed by tag 12.
        return courseFormType == 2 && courseTag == 12;
    }

    public static String reviewEndTime(String startTime) {
        if (!TextUtils.isEmpty(startTime)) {
            try {
                // Review period lasts three years minus one day from the given date
                Date startDate = sdf.parse(startTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                // Calendar is lenient, so day 0 rolls back to the last day of the previous month.
                // For example, a date on the 1st of March in year Y gives the last day of February
                // in year Y+3.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 3);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                Date lastDate = calendar.getTime();
                String reviewEndTime = sdf.format(lastDate.getTime());
                return reviewEndTime;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Reached for empty input or a parse failure.
        return "";
    }
}
