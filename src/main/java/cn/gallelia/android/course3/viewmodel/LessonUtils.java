/*
 * Static helpers that prepare a course menu and its lessons for display and keep related local
 * data. updateLessonState copies server progress flags onto lesson catalogues and then calls
 * groupLessons, so series are built only after the flags are set. updateLessonStudyState numbers
 * lessons and sets their status. The questionnaire and gift helpers append special lessons to a
 * unit's list. One preference key holds a comma-separated id string: two methods append to it,
 * prepareUploadIds reads it, and clearUploadFailedIds empties it. Midterm data is kept in app
 * files, and quick-course rows are kept in the database, with each insert or delete posted on the
 * EventBus.
 */
package cn.gallelia.android.course3.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import cn.gallelia.android.course3.R;
import cn.gallelia.android.course3.db.BWDbManager;
import cn.gallelia.android.course3.model.bean.Course2Progress;
import cn.gallelia.android.course3.model.bean.CourseInfo;
import cn.gallelia.android.course3.model.bean.CourseMenu;
import cn.gallelia.android.course3.model.bean.MidtermUploadData;
import cn.gallelia.android.course3.model.bean.QuickCourse;
import cn.gallelia.framework.model.Course3Unit;
import cn.gallelia.framework.model.Course3UnitLesson;
import cn.gallelia.framework.model.LessonCatalogues;
import cn.gallelia.framework.model.LessonSeries;
import cn.gallelia.framework.model.UnitCatalogues;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.FileUtils;
import cn.gallelia.utils.MyExecutor;
import cn.gallelia.utils.preference.PreferenceUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class LessonUtils {

    /**
     * For each unit, walks the lessons in order and opens a new LessonSeries whenever the rule
     * name differs from the previous lesson's, so only consecutive lessons with the same rule name
     * share a series. Example: rule names A, A, B, A give three series of sizes 2, 1 and 1. Null
     * units, units without lessons and null lessons are skipped.
     */
    private static void groupLessons(List<UnitCatalogues> allUnit) {
        for (UnitCatalogues unit : allUnit) {
            if (null == unit || CollectionUtil.collectionIsEmpty(unit.getLessonCatalogues())) {
                continue;
            }
            // Reset for each unit, so a series never spans two units, and the first lesson of a
            // unit always opens a new series.
            String preGroupKey = null;
            for (LessonCatalogues lessonCatalogue : unit.getLessonCatalogues()) {
                if (null != lessonCatalogue) {
                    // The list is created only when empty, so any series already on the unit are
                    // kept and new ones are appended after them.
                    if (CollectionUtil.collectionIsEmpty(unit.getLessonSeries())) {
                        unit.setLessonSeries(new ArrayList<>());
                    }
                    // 根据分组规则，将章节分组
                    String ruleLessonName = LessonState.getRuleLessonName(lessonCatalogue);
                    if (!ruleLessonName.equals(preGroupKey)) {
                        // 此时关键字发生变化，表示原来的组结束了
                        unit.getLessonSeries().add(new LessonSeries());
                    }
                    // Guards the last-element lookup; the new series appended above is the one
                    // that receives this lesson.
                    if (unit.getLessonSeries().size() > 0) {
                        LessonSeries lessonSeries = unit.getLessonSeries().get(unit.getLessonSeries().size() - 1);
                        lessonSeries.addLessonCatalogues(lessonCatalogue);
                        // A series takes the icon of its first lesson that has a non-empty icon
                        // URL.
                        if (TextUtils.isEmpty(lessonSeries.getSeriesImage())
                                && !TextUtils.isEmpty(lessonCatalogue.getIconUrl())) {
                            lessonSeries.setSeriesImage(lessonCatalogue.getIconUrl());
                        }
                    }
                    // 记录组关键字
                    preGroupKey = ruleLessonName;
                }
            }
            // Last lessons can only be marked after grouping, because a series ends only when the
            // next key differs or the unit runs out.
            if (!CollectionUtil.collectionIsEmpty(unit.getLessonSeries())) {
                for (LessonSeries series : unit.getLessonSeries()) {
                    if (!CollectionUtil.collectionIsEmpty(series.getLessonCatalogues())) {
                        int last = series.getLessonCatalogues().size() - 1;
                        series.getLessonCatalogues().get(last).setLastLesson(true);
                    }
                }
            }
        }
    }

    /**
     * Gives a unit that has a questionnaire URL a questionnaire lesson (type -4) whose
     * availability follows the last regular lesson. Returns unchanged for a null unit, a missing
     * URL, or a null or empty lesson list.
     */
    public static void addQuestionnaireToUnit(@Nullable Course3Unit unit) {
        if (unit == null) {
            return;
        }
        if (unit.getUnitQuestionnaires() == null
                || TextUtils.isEmpty(unit.getUnitQuestionnaires().getQuestionnairesUrl())) {
            return;
        }
        List<Course3UnitLesson> lessons = unit.getLessons();
        if (lessons == null || lessons.size() == 0) {
            return;
        }
        Course3UnitLesson existQuestionnaire = null;
        // 问卷是否可用取决于最后一节普通课程
        boolean canChoose = false;
        // Scans backwards and stops at the first lesson with type >= 0, so an existing
        // questionnaire is found only if it sits after the last regular lesson. Example: types 0,
        // 1, -4 with the type-1 lesson at status 0 reuse the -4 entry and make it available. With
        // no regular lesson, canChoose stays false.
        for (int i = lessons.size() - 1; i >= 0; i--) {
            Course3UnitLesson lesson = lessons.get(i);
            if (lesson != null) {
                if (lesson.getLessonType() == -4) {
                    existQuestionnaire = lesson;
                }
                if (lesson.getLessonType() >= 0) {
                    canChoose = lesson.getAvailableStatus() == 0;
                    break;
                }
            }
        }
        if (existQuestionnaire == null) {
            existQuestionnaire = new Course3UnitLesson()
                    .setLessonType(-4)
                    .setCourseId(unit.getCourseId())
                    .setName(unit.getUnitQuestionnaires().getQuestionnairesName())
                    .setQuestionnaireUrl(unit.getUnitQuestionnaires().getQuestionnairesUrl());
            // The unit's own list is mutated in place, so it must accept add.
            lessons.add(existQuestionnaire);
        }
        // 0 when the last regular lesson has status 0, otherwise 1.
        existQuestionnaire.setAvailableStatus(canChoose ? 0 : 1);
    }


    /**
     * Only for system course types, appends a gift lesson (type -1) carrying the course and unit
     * ids unless the list already ends with one, so repeated calls add at most one. The unit must
     * be non-null; a null list returns, and an empty list gets the gift.
     */
    public static void addGiftToUnit(Course3Unit unit, int type) {
        if (!LessonState.isSystemCourse(type)) {
            return;
        }
        if (unit.getLessons() == null) {
            return;
        }
        if (CollectionUtil.collectionIsEmpty(unit.getLessons())
                || unit.getLessons().get(unit.getLessons().size() - 1).getLessonType() != -1) {
            Course3UnitLesson lesson = new Course3UnitLesson();
            lesson.setLessonType(-1);
            lesson.setCourseId(unit.getCourseId());
            lesson.setUnitId(unit.getId());
            unit.getLessons().add(lesson);
        }
    }

    /**
     * Returns the same entity after mutating its lessons; a null entity or null data is returned
     * unchanged without grouping. A null progress entity skips the flag copy, but grouping still
     * runs.
     */
    @Nullable
    public static BaseResultEntity<CourseMenu> updateLessonState(BaseResultEntity<CourseMenu> menuEntity,
                                                                 BaseResultEntity<List<Course2Progress>> progressEntity) {
        if (menuEntity == null || menuEntity.getData() == null) {
            return menuEntity;
        }
        // The working list holds the menu's own unit objects, give units first, so changes made
        // through it reach menuEntity.
        List<UnitCatalogues> allUnit = new ArrayList<>();
        if (!CollectionUtil.collectionIsEmpty(menuEntity.getData().getPlanGiveUnitCatalogues())) {
            allUnit.addAll(menuEntity.getData().getPlanGiveUnitCatalogues());
        }
        if (!CollectionUtil.collectionIsEmpty(menuEntity.getData().getUnitCatalogues())) {
            allUnit.addAll(menuEntity.getData().getUnitCatalogues());
        }
        if (progressEntity != null && progressEntity.getData() != null) {
            for (Course2Progress progress : progressEntity.getData()) {
                // Progress elements must be non-null themselves. Work is progress count times
                // lesson count.
                if (progress.getEntity() == null || progress.getConf() == null) {
                    continue;
                }

                for (UnitCatalogues unit : allUnit) {
                    if (null == unit || CollectionUtil.collectionIsEmpty(unit.getLessonCatalogues())) {
                        continue;
                    }
                    for (LessonCatalogues lessonCatalogue : unit.getLessonCatalogues()) {
                        if (lessonCatalogue == null) {
                            continue;
                        }
                        // A match needs both the menu's course id and the lesson id.
                        if (progress.getConf() != null
                                && progress.getEntity().getCourseId() == menuEntity.getData().getCourseId()
                                && progress.getEntity().getLessonId() == lessonCatalogue.getLessonId()) {
                            lessonCatalogue.setPreviewFlag(progress.getConf().isPreviewFlag());
                            lessonCatalogue.setCourseWareFlag(progress.getConf().isCourseWareFlag());
                            lessonCatalogue.setBriefEndFlag(progress.getConf().isBriefEndFlag());
                            // The conf end flag goes to the exam flag, and the finish flag goes to
                            // lessonIsEnd.
                            lessonCatalogue.setExamFlag(progress.getConf().isEndFlag());
                            lessonCatalogue.setReviewFlag(progress.getConf().isReviewFlag());
                            lessonCatalogue.setLessonIsEnd(progress.getConf().isFinishFlag());
                        }
                    }
                }
            }
        }
        groupLessons(allUnit);
        return menuEntity;
    }

    /**
     * Stamps type, subtype and cv on units and lessons, and gives regular units 1-based positions.
     * Returns (list index, current lesson id), both 0 when data is null or no lesson matches the
     * progress. menuEntity must be non-null.
     */
    public static Pair<Integer, Long> updateLessonStudyState(BaseResultEntity<CourseMenu> menuEntity) {
        long currentLessonId = 0L;
        int indexOfList = 0;
        if (menuEntity.getData() == null) {
            return Pair.create(indexOfList, currentLessonId);
        }
        int realProgress = menuEntity.getData().getProgressIndex();
        int offset = 0;
        if (!CollectionUtil.collectionIsEmpty(menuEntity.getData().getPlanGiveUnitCatalogues())) {
            // Give units are counted so that indexOfList can skip past them.
            offset = menuEntity.getData().getPlanGiveUnitCatalogues().size();
            for (UnitCatalogues unitCatalogues : menuEntity.getData().getPlanGiveUnitCatalogues()) {
                unitCatalogues.setGiveUnit(true);
                unitCatalogues.setCourseType(menuEntity.getData().getType());
                unitCatalogues.setCourseSubType(menuEntity.getData().getSubType());
            }
        }
        if (!CollectionUtil.collectionIsEmpty(menuEntity.getData().getUnitCatalogues())) {
            // In system courses this counter advances for every lesson across all regular units
            // and is compared with the progress. unitLessonIndex advances only for lessons that
            // pass isSystemLesson, so displayed numbers can trail it.
            int mCurrentLessonIndex = 0;
            // 课程序号在所有单元间连续计数
            int unitLessonIndex = 0;
            CourseMenu courseMenu = menuEntity.getData();
            for (int i = 0; i < courseMenu.getUnitCatalogues().size(); i++) {
                UnitCatalogues unitCatalogues = courseMenu.getUnitCatalogues().get(i);
                unitCatalogues.setUnitPosition(i + 1);
                unitCatalogues.setCourseType(courseMenu.getType());
                unitCatalogues.setCourseSubType(courseMenu.getSubType());
                unitCatalogues.setCv(courseMenu.getCv());
                // Each regular unit needs a non-null lesson list; it is iterated without a check.
                for (LessonCatalogues lessonCatalogues : unitCatalogues.getLessonCatalogues()) {
                    lessonCatalogues.setCourseType(courseMenu.getType());
                    lessonCatalogues.setCourseSubType(courseMenu.getSubType());
                    lessonCatalogues.setCv(courseMenu.getCv());

                    if (LessonState.isSystemCourse(courseMenu.getType())) {
                        // With realIndex -1, only the first lesson can get status 1 (when it has a
                        // short id); every other lesson gets 2.
                        if (courseMenu.getRealIndex() == -1) {
                            //没有上到课程进度的两种情况
                            if (mCurrentLessonIndex == 0 && !TextUtils.isEmpty(lessonCatalogues.getShortId())) {
                                //没有一节课程显示当前课程状态
                                lessonCatalogues.setStatus(1);
                            } else {
                                //已经到课程尽头
                                lessonCatalogues.setStatus(2);
                            }
                        } else {
                            //已经开始上课
                            if (mCurrentLessonIndex <= realProgress) {
                                lessonCatalogues.setStatus(0);
                                if (mCurrentLessonIndex == realProgress) {
                                    // Points at the unit holding the current lesson in a list with
                                    // give units first, not at the lesson itself. Example: 2 give
                                    // units and a current lesson in regular unit i=2 give 4.
                                    indexOfList = offset + i;
                                    currentLessonId = lessonCatalogues.getLessonId();
                                    lessonCatalogues.setCurrentLesson(true);
                                }
                            } else {
                                if (realProgress > -1 && mCurrentLessonIndex == realProgress + 1
                                        && !TextUtils.isEmpty(lessonCatalogues.getShortId())) {
                                    lessonCatalogues.setStatus(1);
                                } else {
                                    lessonCatalogues.setStatus(2);
                                }
                            }
                        }

                        if (LessonState.isSystemLesson(lessonCatalogues)) {
                            lessonCatalogues.setIndex(++unitLessonIndex);
                        }
                        mCurrentLessonIndex++;
                    } else {
                        // Non-system courses get consecutive numbers only, with no status.
                        lessonCatalogues.setIndex(++unitLessonIndex);
                    }
                }
            }
        }
        return Pair.create(indexOfList, currentLessonId);
    }

    /**
     * 保存本地上传失败的课程
     *
     * @param lessonId
     */
    public static void saveUploadFailedId(long lessonId) {
        PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext());
        String ids = mPreferenceUtils.getString("course_progress_upload_failed_ids", "");
        StringBuilder idsList = new StringBuilder(ids);
        if (idsList.length() > 0) {
            idsList.append(",");
        }
        String idsString = idsList.append(lessonId).toString();
        mPreferenceUtils.putString("course_progress_upload_failed_ids", idsString);
    }

    /**
     * 保存课程component
     *
     * @param lessonIds
     */
    public static void saveComponentIds(List<Long> lessonIds) {
        PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext());
        String originIds = mPreferenceUtils.getString("course_progress_upload_failed_ids", "");
        StringBuilder idsList = new StringBuilder(originIds);
        for (Long lessonId : lessonIds) {
            if (idsList.length() > 0) {
                idsList.append(",");
            }
            idsList.append(lessonId);
        }
        String idsString = idsList.toString();
        mPreferenceUtils.putString("course_progress_upload_failed_ids", idsString);
    }

    /**
     * 生成上传失败的lesson ids
     *
     * @param lessonId
     * @return
     */
    public static String prepareUploadIds(long lessonId) {
        List<Long> idsList = new ArrayList<>();
        PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext());
        String idsString = mPreferenceUtils.getString("course_progress_upload_failed_ids", "");
        if (!TextUtils.isEmpty(idsString)) {
            String[] ids = idsString.split(",");
            if (ids.length > 0) {
                try {
                    for (String c3lessonId : ids) {
                        long lid = Long.valueOf(c3lessonId);
                        idsList.add(lid);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!idsList.contains(lessonId)) {
            idsList.add(lessonId);
        }
        return idsList.toString();
    }

    public static void clearUploadFailedIds() {
        PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext());
        // After this, the next save starts without a leading comma.
        mPreferenceUtils.putString("course_progress_upload_failed_ids", "");
    }

    /**
     * Writes on an executor thread and returns before the write finishes; postfix names the file.
     * The type check fails only for null data, which is skipped. Write errors are printed and
     * dropped.
     */
    public static void saveMidtermDataHistory(String postfix, Serializable data) {
        if (data instanceof Serializable) {
            MyExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileUtils.saveFileAsSerializable(FrameworkApplication.Companion.getAppContext(), postfix, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public static void deleteMidtermDataHistory(String postfix) {
        // Resolves postfix against the app files directory.
        File dir = FrameworkApplication.Companion.getAppContext().getFilesDir();
        File file = new File(dir, postfix);
        FileUtils.deleteFile(file);
    }

    /**
     * The file is read when the Observable is subscribed, on the subscriber's thread. It emits at
     * most one item, and only when the stored object is a MidtermUploadData. Exceptions from the
     * read reach onError through Observable.create.
     */
    public static Observable<MidtermUploadData> getMidtermDataHistory(String postfix) {
        return Observable.create(new ObservableOnSubscribe<MidtermUploadData>() {
            @Override
            public void subscribe(ObservableEmitter<MidtermUploadData> emitter) throws Exception {
                Serializable result = FileUtils.readFileAsSerializable(FrameworkApplication.Companion.getAppContext(), postfix);
                if (result instanceof MidtermUploadData) {
                    emitter.onNext((MidtermUploadData) result);
                }
            }
        });
    }

    /**
     * Posts the inserted object so listeners can refresh.
     */
    public static void addQuickCourse(CourseInfo courseInfo, int currentTab) {
        QuickCourse quickCourse = new QuickCourse(courseInfo, currentTab);
        BWDbManager.getInstance().getQuickCourseDao().insert(quickCourse);
        EventBus.getDefault().post(quickCourse);
    }

    public static void removeQuickCourse(@NotNull CourseInfo courseInfo, int currentTab) {
        QuickCourse quickCourse = new QuickCourse(courseInfo, currentTab);
        // The row to delete is matched by a separately built QuickCourse; the posted object is
        // another one built from the same arguments.
        BWDbManager.getInstance().getQuickCourseDao().delete(new QuickCourse(courseInfo, currentTab));
        EventBus.getDefault().post(quickCourse);
    }

    public static void removeQuickCourse(@NotNull QuickCourse quickCourse) {
        BWDbManager.getInstance().getQuickCourseDao().delete(quickCourse);
        EventBus.getDefault().post(quickCourse);
    }

    public static List<QuickCourse> getQuickCourse(int currentTab) {
        return BWDbManager.getInstance().getQuickCourseDao().queryQuickCourses(currentTab);
    }

    /**
     * Linear scan of the tab's stored quick courses, matching course ids.
     */
    public static boolean hasQuickCourse(@NotNull CourseInfo courseInfo, int currentTab) {
        List<QuickCourse> quickCourses = getQuickCourse(currentTab);
        for (QuickCourse quickCourse : quickCourses) {
            if (quickCourse.getCourseId() == courseInfo.getCourseId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only quick courses whose course appears in result as started and not ended; it never
     * adds rows. Items that are not CourseInfo are ignored. Example: stored ids 3 and 5 with only
     * 5 live removes 3, posting one event.
     */
    public static void refreshQuickCourse(List<MultiItemEntity> result, int currentTab) {
        List<Integer> newIds = new ArrayList<>();
        for (MultiItemEntity item : result) {
            if (item instanceof CourseInfo) {
                CourseInfo courseInfo = (CourseInfo) item;
                boolean courseIsEnd = LessonState.courseIsEnd(courseInfo);
                boolean courseIsStart = LessonState.courseIsStart(courseInfo.getStartDate());
                if (courseIsStart && !courseIsEnd) {
                    newIds.add(courseInfo.getCourseId());
                }
            }
        }

        List<QuickCourse> allQuickCourse = getQuickCourse(currentTab);
        for (QuickCourse quickCourse : allQuickCourse) {
            if (!newIds.contains(quickCourse.getCourseId())) {
                removeQuickCourse(quickCourse);
            }
        }
    }

    /**
     * Cycles through seven resource colors by position modulo 7, returning the fallback when there
     * is no app context. A negative position gives a negative remainder (-1 % 7 is -1), which hits
     * the default case.
     */
    public static int getColor(int position) {
        Context context = FrameworkApplication.Companion.getAppContext();
        int defaultColor = Color.parseColor("#FFDD64");
        if (context == null) {
            return defaultColor;
        }
        int myColor;
        switch (position % 7) {
            case 0:
                myColor = context.getResources().getColor(R.color.c3_m_FFCD00);
                break;
            case 1:
                myColor = context.getResources().getColor(R.color.c3_m_6179FF);
                break;
            case 2:
                myColor = context.getResources().getColor(R.color.c3_m_3FCEFC);
                break;
            case 3:
                myColor = context.getResources().getColor(R.color.c3_m_FF9C30);
                break;
            case 4:
                myColor = context.getResources().getColor(R.color.c3_m_6B4EFF);
                break;
            case 5:
                myColor = context.getResources().getColor(R.color.c3_m_FF7B63);
                break;
            case 6:
                myColor = context.getResources().getColor(R.color.c3_m_FFDD64);
                break;
            default:
                myColor = defaultColor;
                break;
        }

        return myColor;
    }

}
