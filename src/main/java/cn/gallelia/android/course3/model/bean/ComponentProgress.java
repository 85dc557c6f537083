/*
 * Gathers progress data: two lesson-level Progress objects, Progress maps keyed by id for
 * components and modules, a SyncDetail, and two flags for whether check-in and report sharing
 * carry points. Only setSyncDetail returns this for chaining; the other setters return void.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.Map;

public class ComponentProgress implements Serializable {

    private Progress lessonPrimaryDetail;

    private Progress lessonParentDetail;
    /**
     * Keys are Long, so a lookup with an int argument boxes to Integer and never matches. Use a
     * long, as in get(5L), not get(5).
     */
    private Map<Long, Progress> componentMap;
    private Map<Long, Progress> moduleMap;

    private SyncDetail syncDetail;

    private boolean checkinHasPoints;
    private boolean shareReportHasPoints;

    /**
     * These boolean getters use the get prefix rather than is. Both flags are false until set.
     */
    public boolean getCheckinHasPoints() {
        return checkinHasPoints;
    }

    public Map<Long, Progress> getComponentMap() {
        return componentMap;
    }

    public Progress getLessonParentDetail() {
        return lessonParentDetail;
    }

    public Progress getLessonPrimaryDetail() {
        return lessonPrimaryDetail;
    }

    public Map<Long, Progress> getModuleMap() {
        return moduleMap;
    }

    public boolean getShareReportHasPoints() {
        return shareReportHasPoints;
    }

    public SyncDetail getSyncDetail() {
        return syncDetail;
    }

    public void setCheckinHasPoints(boolean checkinHasPoints) {
        this.checkinHasPoints = checkinHasPoints;
    }

    public void setComponentMap(Map<Long, Progress> componentMap) {
        this.componentMap = componentMap;
    }

    public void setLessonParentDetail(Progress lessonParentDetail) {
        this.lessonParentDetail = lessonParentDetail;
    }

    public void setLessonPrimaryDetail(Progress lessonPrimaryDetail) {
        this.lessonPrimaryDetail = lessonPrimaryDetail;
    }

    public void setModuleMap(Map<Long, Progress> moduleMap) {
        this.moduleMap = moduleMap;
    }

    public void setShareReportHasPoints(boolean shareReportHasPoints) {
        this.shareReportHasPoints = shareReportHasPoints;
    }

    public ComponentProgress setSyncDetail(SyncDetail syncDetail) {
        this.syncDetail = syncDetail;
        return this;
    }

}
