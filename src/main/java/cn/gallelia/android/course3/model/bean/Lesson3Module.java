/*
 * Represents a module inside a lesson: its ids, English and display names, picture, name audio,
 * type, unlock type and special effect, the Lesson3Component entries it contains, and whether it
 * is part of a continuous lesson. newPracticeInstance builds a local module without ids; every
 * other field is filled only through setters.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Lesson3Module implements Serializable {
    private long id;
    private long moduleId;
    private long lessonId;
    private String moduleEnName;
    private String moduleName;
    private String pictureUrl;
    private int moduleType;
    private int unlockType;
    private int specialEffect;//特殊效果
    private String nameAudioUrl;//模块名音频
    private List<Lesson3Component> lessonComponents;
    //是否是连续课中的模块
    private boolean continuous;

    /**
     * Builds a module with only a name and an empty, mutable ArrayList of components, so callers
     * can add components straight away. Every id and int field stays 0, and the URL fields stay
     * null.
     */
    public static Lesson3Module newPracticeInstance() {
        Lesson3Module module = new Lesson3Module();
        module.setModuleName("课后小练");
        List<Lesson3Component> components = new ArrayList<>();
        module.setLessonComponents(components);
        return module;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so adding to it changes this module. It is null unless set,
     * except on modules made by newPracticeInstance.
     */
    public List<Lesson3Component> getLessonComponents() {
        return lessonComponents;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getModuleEnName() {
        return moduleEnName;
    }

    public long getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getNameAudioUrl() {
        return nameAudioUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getSpecialEffect() {
        return specialEffect;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public boolean isContinuous() {
        return continuous;
    }

    /**
     * The only setter here that returns this, so a module can be flagged inside a chain.
     */
    public Lesson3Module setContinuous(boolean continuous) {
        this.continuous = continuous;
        return this;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLessonComponents(List<Lesson3Component> lessonComponents) {
        this.lessonComponents = lessonComponents;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setModuleEnName(String moduleEnName) {
        this.moduleEnName = moduleEnName;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setNameAudioUrl(String nameAudioUrl) {
        this.nameAudioUrl = nameAudioUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSpecialEffect(int specialEffect) {
        this.specialEffect = specialEffect;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }
}
