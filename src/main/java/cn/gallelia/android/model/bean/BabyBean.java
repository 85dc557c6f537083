/*
 * Stores one child's profile as a Room entity in the BABY_BEAN table, with every column name given
 * explicitly. It is also Serializable, so the same object can be passed around as a serialized
 * value. The class also defines four fixed age-range labels as string constants.
 */
package cn.gallelia.android.model.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "BABY_BEAN")
public class BabyBean implements Serializable {

    /**
     * Fixed age-range labels as display strings: 0-2, 2-4 and 4-6 years, then over 6 years.
     */
    public static final String AGE_STRING1 = "0-2岁";
    public static final String AGE_STRING2 = "2-4岁";
    public static final String AGE_STRING3 = "4-6岁";
    public static final String AGE_STRING4 = "6岁以上";
    /**
     * Room is told to skip this static field, so it never becomes a column; Java serialization
     * still uses it as the class version.
     */
    @Ignore
    public static final long serialVersionUID = 1L;

    /**
     * The key is a boxed Integer, so it can be null until an id is assigned, and it is stored in
     * the "_id" column.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    private Integer id;

    @ColumnInfo(name = "NAME")
    private String name;

    @ColumnInfo(name = "EN_NAME")
    private String enName;

    @ColumnInfo(name = "BIRTHDAY")
    private String birthday;

    /**
     * gender and siblingOrder are primitive ints, so a missing value reads as 0 instead of null.
     */
    @ColumnInfo(name = "GENDER")
    private int gender;

    @ColumnInfo(name = "SIBLING_ORDER")
    private int siblingOrder;

    @ColumnInfo(name = "PHOTO")
    private String photo;

    public String getBirthday() {
        return birthday;
    }

    public String getEnName() {
        return enName;
    }

    public int getGender() {
        return gender;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSiblingOrder() {
        return siblingOrder;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSiblingOrder(int siblingOrder) {
        this.siblingOrder = siblingOrder;
    }

}
