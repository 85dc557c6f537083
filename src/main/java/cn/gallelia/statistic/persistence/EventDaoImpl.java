/*
 * Implements EventDao over the Room database: two reusable statement adapters handle writes, and
 * two cursor loops handle reads. Writes bind StatisticEvent getters to positional parameters
 * inside a transaction, so a batch either fully commits or is rolled back. Reads acquire a pooled
 * query, bind its arguments, and turn each cursor row into a StatisticEvent through readEvent,
 * then close the cursor and release the query.
 */
package cn.gallelia.statistic.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import cn.gallelia.statistic.model.StatisticEvent;

public final class EventDaoImpl implements EventDao {
    /**
     * The database that every adapter, transaction and query runs against.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfStatisticEvent;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStatisticEvent;

    public EventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter whose statement replaces any row with the same id, matching the REPLACE
        // conflict strategy declared on the interface.
        this.__insertionAdapterOfStatisticEvent = new EntityInsertionAdapter<StatisticEvent>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `event`(`id`,`sequence_id`,`event_name`,`data`,`device_ext`,`event_time`,`user_id`,`app_id`,`channel_id`,`timezone`,`timezone_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatisticEvent value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getSequenceId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSequenceId());
                }

                if (value.getEventName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventName());
                }

                if (value.getData() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getData());
                }

                if (value.getDeviceExt() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDeviceExt());
                }

                // event_time and user_id come from primitives, so they are always bound as
                // integers and never as NULL.
                stmt.bindLong(6, value.getEventTime());

                stmt.bindLong(7, value.getUserId());


                if (value.getAppId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAppId());
                }

                if (value.getChannelId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getChannelId());
                }

                // getTimezone turns an unset timezone into 0, so the value bound here is 0 rather
                // than NULL.
                if (value.getTimezone() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getTimezone());
                }

                if (value.getTimezoneId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTimezoneId());
                }
            }
        };
        // The delete adapter binds only the id, so the row with that key is removed whatever its
        // other columns hold.
        this.__deletionAdapterOfStatisticEvent = new EntityDeletionOrUpdateAdapter<StatisticEvent>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `event` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatisticEvent value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
    }

    @Override
    public void insertAll(List<StatisticEvent> events) {
        // The transaction makes the whole list one unit: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfStatisticEvent.insert(events);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<StatisticEvent> events) {
        __db.beginTransaction();
        try {
            // handleMultiple binds and executes the delete once per event, and the surrounding
            // transaction keeps the batch atomic.
            __deletionAdapterOfStatisticEvent.handleMultiple(events);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<StatisticEvent> queryGroupedEvents() {
        final String _sql = "SELECT * FROM event GROUP BY user_id, channel_id, app_id";
        // The query object comes from a shared pool and takes no arguments; it must be released
        // after use, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<StatisticEvent> _result = new ArrayList<StatisticEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StatisticEvent _item = readEvent(_cursor);

                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<StatisticEvent> queryByUserAndChannel(int userId, String channelId, String appId) {
        // Placeholders are bound by position: 1 is userId, 2 is channelId and 3 is appId.
        final String _sql = "SELECT * FROM event WHERE user_id=? AND channel_id=? AND app_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        if (channelId == null) {
            // A null argument is bound as NULL, and because NULL never equals anything in SQL, the
            // query then returns an empty list.
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelId);
        }
        _argIndex = 3;
        if (appId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appId);
        }

        final Cursor _cursor = __db.query(_statement);
        try {
            // Result order is whatever SQLite returns, since the query has no ORDER BY.
            final List<StatisticEvent> _result = new ArrayList<StatisticEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StatisticEvent _item = readEvent(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Maps the cursor's current row to a new StatisticEvent. Column indices are looked up by name
     * on each call, so the method works for any select list; a column that is not present gives
     * -1, and its field keeps its default (null, or 0 for primitives).
     */
    private StatisticEvent readEvent(Cursor _cursor) {
        final int _cursorIndexOfId = _cursor.getColumnIndex("id");
        final int _cursorIndexOfSequenceId = _cursor.getColumnIndex("sequence_id");
        final int _cursorIndexOfEventName = _cursor.getColumnIndex("event_name");
        final int _cursorIndexOfData = _cursor.getColumnIndex("data");
        final int _cursorIndexOfDeviceExt = _cursor.getColumnIndex("device_ext");
        final int _cursorIndexOfEventTime = _cursor.getColumnIndex("event_time");
        final int _cursorIndexOfUserId = _cursor.getColumnIndex("user_id");
        final int _cursorIndexOfAppId = _cursor.getColumnIndex("app_id");
        final int _cursorIndexOfChannelId = _cursor.getColumnIndex("channel_id");
        final int _cursorIndexOfTimezone = _cursor.getColumnIndex("timezone");
        final int _cursorIndexOfTimezoneId = _cursor.getColumnIndex("timezone_id");

        final StatisticEvent _item = new StatisticEvent();
        if (_cursorIndexOfId != -1) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
        }

        if (_cursorIndexOfSequenceId != -1) {
            final String _tmpSequenceId;
            _tmpSequenceId = _cursor.getString(_cursorIndexOfSequenceId);
            _item.setSequenceId(_tmpSequenceId);
        }

        if (_cursorIndexOfEventName != -1) {
            final String _tmpEventName;
            _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
            _item.setEventName(_tmpEventName);
        }

        if (_cursorIndexOfData != -1) {
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            _item.setData(_tmpData);
        }

        if (_cursorIndexOfDeviceExt != -1) {
            final String _tmpDeviceExt;
            _tmpDeviceExt = _cursor.getString(_cursorIndexOfDeviceExt);
            _item.setDeviceExt(_tmpDeviceExt);
        }

        if (_cursorIndexOfEventTime != -1) {
            final long _tmpEventTime;
            // event_time is read with getLong, so the full long value written by bindLong
            // round-trips.
            _tmpEventTime = _cursor.getLong(_cursorIndexOfEventTime);
            _item.setEventTime(_tmpEventTime);
        }

        if (_cursorIndexOfUserId != -1) {
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
        }

        if (_cursorIndexOfAppId != -1) {
            final String _tmpAppId;
            _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
            _item.setAppId(_tmpAppId);
        }

        if (_cursorIndexOfChannelId != -1) {
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannelId(_tmpChannelId);
        }

        if (_cursorIndexOfTimezone != -1) {
            final Integer _tmpTimezone;
            // Checked first so that a NULL column yields a null timezone; getInt returns a plain
            // int and cannot represent a missing value.
            if (_cursor.isNull(_cursorIndexOfTimezone)) {
                _tmpTimezone = null;
            } else {
                _tmpTimezone = _cursor.getInt(_cursorIndexOfTimezone);
            }
            _item.setTimezone(_tmpTimezone);
        }

        if (_cursorIndexOfTimezoneId != -1) {
            final String _tmpTimezoneId;
            _tmpTimezoneId = _cursor.getString(_cursorIndexOfTimezoneId);
            _item.setTimezoneId(_tmpTimezoneId);
        }
        // Fields whose column was absent keep their defaults; the returned object is always new
        // and never null.
        return _item;
    }
}
