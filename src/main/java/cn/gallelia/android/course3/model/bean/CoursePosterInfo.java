/*
 * Bundles the data for one course poster: the poster URL and type, the course, unit and lesson
 * names, and a list of knowledge items. getWords and getSentences split that list by item type:
 * type 3 goes to sentences and every other type goes to words. The object can travel between
 * Android components as a Parcel, and the knowledge list inside it is written as a single
 * Serializable value.
 */
package cn.gallelia.android.course3.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description：课程海报信息
 */
public class CoursePosterInfo implements android.os.Parcelable {
    //海报信息
    public String posterUrl;
    public int posterType;
    //课程名称
    public String courseName;
    //单元名称
    public String unitName;
    //课时名称
    public String lessonName;
    //知识点列表
    public List<FollowUpComponent.KnowledgeBean> knowledgeBeans;


    /**
     * Stores every argument by reference, so the caller's knowledge list is the one that getWords
     * and getSentences later walk.
     */
    public CoursePosterInfo(String posterUrl, int posterType, String courseName, String unitName, String lessonName, List<FollowUpComponent.KnowledgeBean> knowledgeBeans) {
        this.posterUrl = posterUrl;
        this.posterType = posterType;
        this.courseName = courseName;
        this.unitName = unitName;
        this.lessonName = lessonName;
        this.knowledgeBeans = knowledgeBeans;
    }


    /**
     * 获取单词列表
     */
    public List<Word> getWords() {
        // knowledgeBeans must be non-null here. For items of types [1, 3, 2], this returns the
        // first and third items and getSentences returns the middle one, so the two lists together
        // cover the whole input.
        List<Word> words = new ArrayList<>();

        for (FollowUpComponent.KnowledgeBean knowledgeBean : knowledgeBeans) {
            if (knowledgeBean.getType() == 3) {
                continue;
            }
            words.add(new Word(knowledgeBean.getEnglish(), knowledgeBean.getImageUrl()));
        }

        return words;
    }

    /**
     * 获取短句列表
     */
    public List<Word> getSentences() {
        List<Word> words = new ArrayList<>();

        // This is the exact complement of the filter in getWords: it keeps only type 3.
        for (FollowUpComponent.KnowledgeBean knowledgeBean : knowledgeBeans) {
            if (knowledgeBean.getType() != 3) {
                continue;
            }
            words.add(new Word(knowledgeBean.getEnglish(), knowledgeBean.getImageUrl()));
        }

        return words;
    }

    public static final Creator<CoursePosterInfo> CREATOR = new Creator<CoursePosterInfo>() {
        @Override
        public CoursePosterInfo createFromParcel(Parcel in) {
            return new CoursePosterInfo(in);
        }

        @Override
        public CoursePosterInfo[] newArray(int size) {
            return new CoursePosterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below, or the
        // fields would be filled with each other's values.
        dest.writeString(posterUrl);
        dest.writeInt(posterType);
        dest.writeString(courseName);
        dest.writeString(unitName);
        dest.writeString(lessonName);
        // The cast throws ClassCastException if the list's runtime class is not Serializable. The
        // whole list is then stored as one serialized blob, not as separate parcel entries.
        dest.writeSerializable((Serializable) knowledgeBeans);
    }

    public CoursePosterInfo(Parcel in) {
        posterUrl = in.readString();
        posterType = in.readInt();
        courseName = in.readString();
        unitName = in.readString();
        lessonName = in.readString();
        knowledgeBeans = (List<FollowUpComponent.KnowledgeBean>) in.readSerializable();
    }
}
