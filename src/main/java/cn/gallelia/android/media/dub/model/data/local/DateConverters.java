/*
 * Converts between Date and epoch-millisecond Long values so Room can store dates in INTEGER
 * columns, with null mapping to null in both directions.
 */
package cn.gallelia.android.media.dub.model.data.local;

import androidx.room.TypeConverter;

import java.util.Date;

public final class DateConverters {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
