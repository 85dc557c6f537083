/*
 * Checks Course3ViewModel against course data served by StubServer. It covers the catalogue from
 * getMyCourseList with each course's completion ratio and its grouping into system and theme
 * lists. It also covers the course detail from loadCourseV3Info with unit and lesson locks,
 * attainment courses shown only to VIP users, and the selected course when there is no theme
 * course. Results arrive through LiveData read with Await.value, and each test starts from a reset
 * server.
 */
package cn.gallelia.android.course3.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.gallelia.android.course3.model.bean.CourseInfo;
import cn.gallelia.android.course3.model.bean.CourseList;
import cn.gallelia.android.course3.model.bean.CourseTitle;
import cn.gallelia.framework.model.Course3Detail;
import cn.gallelia.framework.model.Course3Unit;
import cn.gallelia.utils.SPUtils;
import stubserver.StubServer;
import testsupport.Await;

/** The course catalogue and a course's units and lessons, from the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class Course3ViewModelTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void catalogueCarriesEachCourseProgressAndTheDetailItsUnitsWithTheirLocks() {
        // The user has done the components of one of Level 1's four lessons.
        StubServer.db().getJSONObject("course3").getJSONObject("done").put("null", new JSONArray(List.of(301L, 302L, 304L, 307L, 308L, 309L, 310L, 305L, 306L)));
        Course3ViewModel vm = new Course3ViewModel();
        // Loads the catalogue with a null argument; the result arrives on getMCourseListData.
        vm.getMyCourseList(null);
        CourseList list = Await.value(vm.getMCourseListData());

        // With theme courses present, the selected course is course 101.
        CourseInfo level1 = vm.getSelectCourse(list);
        assertEquals(101, level1.getCourseId());
        assertEquals(1, level1.getCourseRate().getCompleteSize());
        // One of the four lessons is complete, giving a ratio of 1/4, or 0.25; the first theme
        // course has none done and a ratio of 0.
        assertEquals(1f / 4, level1.getCourseRate().getRatio(), 0.001f);
        assertEquals(0f, list.getThemeCourse().get(0).getCourseRate().getRatio(), 0.001f);
        List<MultiItemEntity> system = vm.getSystemCourseData(list);
        assertEquals("成长兔体系课", ((CourseTitle) system.get(0)).getTitle());
        // The system list starts with a title item and has another title item at index 4.
        assertEquals("过期课程", ((CourseTitle) system.get(4)).getTitle());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Loads course 101's detail, passing a date string far in the future.
        vm.loadCourseV3Info(activity, 101, "2099-12-31");
        Course3Detail detail = Await.value(vm.getMCourseV3());
        assertEquals("成长记录", detail.getGrowthInfoTitle());
        Course3Unit unit1 = detail.getUnits().get(0);
        // In unit 1 the first lesson has availability status 1 and the second has 0; unit 2 itself
        // also has 0.
        assertEquals(1, unit1.getLessons().get(0).getAvailableStatus());
        assertEquals(0, unit1.getLessons().get(1).getAvailableStatus());
        assertEquals(0, detail.getUnits().get(1).getAvailableStatus());
    }

    @Test
    public void attainmentCoursesShowOnlyForVipUsers() {
        Course3ViewModel vm = new Course3ViewModel();
        vm.getMyCourseList(null);
        CourseList list = Await.value(vm.getMCourseListData());
        List<MultiItemEntity> free = vm.getThemeCourseData(list);
        // Without the user_vip preference, neither the attainment title nor course 104 appears in
        // the theme data.
        assertFalse(free.stream().anyMatch(it -> it instanceof CourseTitle && ((CourseTitle) it).getTitle().equals("素养课")));
        assertFalse(free.stream().anyMatch(it -> it instanceof CourseInfo && ((CourseInfo) it).getCourseId() == 104));

        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "user_vip", true);
        // A new view model, made after user_vip is set, builds the theme data from the same loaded
        // list and now includes course 104.
        List<MultiItemEntity> vip = new Course3ViewModel().getThemeCourseData(list);
        assertTrue(vip.stream().anyMatch(it -> it instanceof CourseInfo && ((CourseInfo) it).getCourseId() == 104));
    }

    @Test
    public void withNoThemeCourseTheLastAttainmentCourseIsSelected() {
        CourseInfo attainment = new CourseInfo();
        attainment.setCourseId(104);
        CourseList list = new CourseList();
        list.setThemeCourse(new ArrayList<>());
        list.setAttainmentCourse(List.of(attainment));
        // With an empty theme list, selection falls back to the last attainment course, here the
        // only one.
        assertEquals(104, new Course3ViewModel().getSelectCourse(list).getCourseId());
    }
}
