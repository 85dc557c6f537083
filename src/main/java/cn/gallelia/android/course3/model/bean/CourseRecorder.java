/*
 * Room entity for table COURSE_MODULE that counts how many times each module, keyed by its
 * component id, has been entered locally.
 */
package cn.gallelia.android.course3.model.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * description：课程模块开始次数表（基于本地）
 */
@Entity(tableName = "COURSE_MODULE")
public class CourseRecorder implements Serializable {
    //模块componentId
    @ColumnInfo(name = "COMPONENT_ID")
    @PrimaryKey
    private int componentID;
    //模块进入次数
    @ColumnInfo(name = "COMPONENT_TIMES")
    private Integer componentTimes;

    public int getComponentID() {
        return componentID;
    }

    /**
     * The count is a boxed Integer, so a row can hold null here, unlike the primitive id.
     */
    public Integer getComponentTimes() {
        return componentTimes;
    }

    public void setComponentID(int componentID) {
        this.componentID = componentID;
    }

    public void setComponentTimes(Integer componentTimes) {
        this.componentTimes = componentTimes;
    }

}
