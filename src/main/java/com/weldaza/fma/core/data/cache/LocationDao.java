/*
 * Caches location rows in the wap_location table through Room. insert and update each write one
 * row, upsert runs the base class's list handling inside one transaction, deleteAllLocations
 * empties the table, and getLocations streams the whole table as a list. The write methods suspend
 * on Room's transaction dispatcher and open their own transaction around statements that the
 * constructor prepares once. Because getLocations watches the table, every insert, update or
 * delete made here makes active collectors receive a fresh list.
 */
package com.weldaza.fma.core.data.cache;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weldaza.fma.core.data.cache.entities.CachedWapLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

public final class LocationDao extends WapLocationDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CachedWapLocation> __insertionAdapterOfCachedWapLocation;
    private final EntityDeletionOrUpdateAdapter<CachedWapLocation> __updateAdapterOfCachedWapLocation;
    /**
     * A single compiled DELETE statement that is shared between calls; deleteAllLocations must
     * acquire it and then release it so that the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllLocations;

    public LocationDao(RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfCachedWapLocation = new EntityInsertionAdapter<CachedWapLocation>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE drops a row that clashes with a table constraint instead of throwing,
                // so an existing location is left as it was and insert returns -1.
                return "INSERT OR IGNORE INTO `wap_location` (`id`,`location_name`,`country`,`city`,`state`,`site_id`,`location_id`,`is_favorite`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CachedWapLocation entity) {
                stmt.bindLong(1, entity.getId());
                // Each of the four text columns may be null: a null value binds SQL NULL, and
                // getString in getLocations gives it back as null.
                if (entity.getLocationName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getLocationName());
                }
                if (entity.getCountry() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getCountry());
                }
                if (entity.getCity() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getCity());
                }
                if (entity.getState() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getState());
                }
                // site_id and location_id are stored as plain integers beside the row's own id;
                // nothing here checks that they point at existing rows.
                stmt.bindLong(6, entity.getSiteId());
                stmt.bindLong(7, entity.getLocationId());
                // The favorite flag is stored as 1 or 0, and getLocations turns any nonzero value
                // back into true.
                final int _tmp = entity.isFavorite() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                stmt.bindLong(9, entity.getTimestamp());
            }
        };
        this.__updateAdapterOfCachedWapLocation = new EntityDeletionOrUpdateAdapter<CachedWapLocation>(__db) {
            @Override
            public String createQuery() {
                // The WHERE id placeholder is the tenth value, after the nine SET values, so bind
                // must fill index 10 last with the same id.
                return "UPDATE OR IGNORE `wap_location` SET `id` = ?,`location_name` = ?,`country` = ?,`city` = ?,`state` = ?,`site_id` = ?,`location_id` = ?,`is_favorite` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CachedWapLocation entity) {
                stmt.bindLong(1, entity.getId());
                if (entity.getLocationName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getLocationName());
                }
                if (entity.getCountry() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getCountry());
                }
                if (entity.getCity() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getCity());
                }
                if (entity.getState() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getState());
                }
                stmt.bindLong(6, entity.getSiteId());
                stmt.bindLong(7, entity.getLocationId());
                final int _tmp = entity.isFavorite() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                stmt.bindLong(9, entity.getTimestamp());
                // Binding the same id to both SET and WHERE keeps the row's key unchanged; a
                // location whose id has no row updates nothing, and update returns 0.
                stmt.bindLong(10, entity.getId());
            }
        };
        this.__preparedStmtOfDeleteAllLocations = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM wap_location";
                return _query;
            }
        };
    }

    @Override
    public Object update(final CachedWapLocation cachedLocation,
            Continuation<? super Integer> $completion) {
        // The Callable runs on Room's transaction dispatcher; its explicit transaction commits
        // only once setTransactionSuccessful is reached.
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    int _total = 0;
                    // handle returns how many rows matched and changed, so the caller gets 0 when
                    // this location is not stored yet.
                    _total += __updateAdapterOfCachedWapLocation.handle(cachedLocation);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insert(final CachedWapLocation cachedLocation,
            Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // This gives the new rowid, or -1 when OR IGNORE skipped the row.
                    final long _result = __insertionAdapterOfCachedWapLocation.insertAndReturnId(cachedLocation);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object upsert(final List<? extends CachedWapLocation> locations,
            Continuation<? super Unit> $completion) {
        // The inherited upsert runs inside a single transaction, so if it throws partway through
        // the list, every row it had already written is rolled back.
        return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
            @Override
            public Object invoke(Continuation<? super Unit> p1) {
                // This calls the base class's version and not this override, so it does not loop
                // back into withTransaction.
                return LocationDao.super.upsert(locations, p1);
            }
        }, $completion);
    }

    @Override
    public Object deleteAllLocations(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction starts and released after it
                // ends, in the finally block, so it is handed back even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLocations.acquire();
                __db.beginTransaction();
                try {
                    // The count of deleted rows is discarded; the call returns Unit whether the
                    // table held rows or was already empty.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAllLocations.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<CachedWapLocation>> getLocations() {
        final String _sql = "SELECT * FROM wap_location";
        // No arguments are bound, so the query has zero slots and the same statement serves every
        // run of the Flow.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room runs call again after each change to wap_location, and the Flow emits the whole
        // table each time; false means the read takes no transaction.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"wap_location"}, new Callable<List<CachedWapLocation>>() {
            @Override
            protected void finalize() {
                // The pooled statement is given back only when this Callable is collected, since
                // the Flow may query again until then.
                _statement.release();
            }

            @Override
            public List<CachedWapLocation> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "site_id");
                    final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    // The list is sized to the row count up front; an empty table gives an empty
                    // list, not null.
                    final List<CachedWapLocation> _result = new ArrayList<CachedWapLocation>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once;
                    // three rows give three items, in whatever order SQLite returns them, since
                    // the query has no ORDER BY.
                    while(_cursor.moveToNext()) {
                        final CachedWapLocation _item;
                        final long _tmpId;
                        // Ids here are read as long, while the settings read uses int.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpLocationName;
                        _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
                        final String _tmpCountry;
                        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        final String _tmpState;
                        _tmpState = _cursor.getString(_cursorIndexOfState);
                        final long _tmpSiteId;
                        _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
                        final long _tmpLocationId;
                        _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
                        final boolean _tmpIsFavorite;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                        _tmpIsFavorite = _tmp != 0;
                        _item = new CachedWapLocation(_tmpId,_tmpLocationName,_tmpCountry,_tmpCity,_tmpState,_tmpSiteId,_tmpLocationId,_tmpIsFavorite
                        );
                        // The timestamp is not a constructor argument, so it is set through its
                        // setter after the item is built.
                        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, even when a column lookup throws.
                    _cursor.close();
                }
            }
        });
    }
}
