/*
 * Keeps one cached settings row per id in the wap_global_settings table through Room. Each write
 * method hands a Callable to CoroutinesRoom.execute, which runs it as a suspending call on Room's
 * transaction dispatcher. The Callable opens its own transaction around an adapter that the
 * constructor builds once. Reads come back as a Flow that Room runs again whenever the table is
 * written. All methods share the single RoomDatabase passed to the constructor.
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

import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

public final class GlobalSettingsDao extends GlobalSettingsDaoBase {
    /**
     * The database that every statement and transaction below runs against; both adapters are
     * bound to it when they are created.
     */
    private final RoomDatabase __db;
    /**
     * Supplies the INSERT used by insert: createQuery gives the SQL text and bind fills its
     * placeholders from one entity.
     */
    private final EntityInsertionAdapter<CachedWapGlobalSettings> __insertionAdapterOfCachedWapGlobalSettings;
    private final EntityDeletionOrUpdateAdapter<CachedWapGlobalSettings> __updateAdapterOfCachedWapGlobalSettings;

    public GlobalSettingsDao(RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfCachedWapGlobalSettings = new EntityInsertionAdapter<CachedWapGlobalSettings>(__db) {
            @Override
            public String createQuery() {
                // With OR IGNORE, a row that breaks a table constraint, such as a clash on a
                // unique key, is skipped without an error, so insert never overwrites an existing
                // row; the nine placeholders match bind's indexes 1 to 9.
                return "INSERT OR IGNORE INTO `wap_global_settings` (`id`,`show_signed_in_visits_only`,`show_visit_class_count`,`defer_add_user`,`hide_facebook_login`,`hide_apple_login`,`hide_google_login`,`video_tab`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CachedWapGlobalSettings entity) {
                stmt.bindLong(1, entity.getId());
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false; getGlobalSettings reads any nonzero value back as true.
                final int _tmp = entity.getShowSignedInVisitsOnly() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                final int _tmp_1 = entity.getShowVisitClassCount() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                final int _tmp_2 = entity.getDeferAddUser() ? 1 : 0;
                stmt.bindLong(4, _tmp_2);
                final int _tmp_3 = entity.getHideFacebookLogin() ? 1 : 0;
                stmt.bindLong(5, _tmp_3);
                final int _tmp_4 = entity.getHideAppleLogin() ? 1 : 0;
                stmt.bindLong(6, _tmp_4);
                final int _tmp_5 = entity.getHideGoogleLogin() ? 1 : 0;
                stmt.bindLong(7, _tmp_5);
                // A null video tab is stored as SQL NULL, and getString returns null for that
                // column on read, so null survives a write and read.
                if (entity.getVideoTab() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getVideoTab());
                }
                stmt.bindLong(9, entity.getTimestamp());
            }
        };
        this.__updateAdapterOfCachedWapGlobalSettings = new EntityDeletionOrUpdateAdapter<CachedWapGlobalSettings>(__db) {
            @Override
            public String createQuery() {
                // There are ten placeholders: nine for the SET list and a tenth for the WHERE id;
                // OR IGNORE skips the change on a constraint clash and leaves the old row as it
                // was.
                return "UPDATE OR IGNORE `wap_global_settings` SET `id` = ?,`show_signed_in_visits_only` = ?,`show_visit_class_count` = ?,`defer_add_user` = ?,`hide_facebook_login` = ?,`hide_apple_login` = ?,`hide_google_login` = ?,`video_tab` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CachedWapGlobalSettings entity) {
                stmt.bindLong(1, entity.getId());
                final int _tmp = entity.getShowSignedInVisitsOnly() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                final int _tmp_1 = entity.getShowVisitClassCount() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                final int _tmp_2 = entity.getDeferAddUser() ? 1 : 0;
                stmt.bindLong(4, _tmp_2);
                final int _tmp_3 = entity.getHideFacebookLogin() ? 1 : 0;
                stmt.bindLong(5, _tmp_3);
                final int _tmp_4 = entity.getHideAppleLogin() ? 1 : 0;
                stmt.bindLong(6, _tmp_4);
                final int _tmp_5 = entity.getHideGoogleLogin() ? 1 : 0;
                stmt.bindLong(7, _tmp_5);
                if (entity.getVideoTab() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getVideoTab());
                }
                stmt.bindLong(9, entity.getTimestamp());
                // The tenth value is the same id bound at index 1, so the row is found by its own
                // id and keeps it; a settings object whose id has no row changes nothing.
                stmt.bindLong(10, entity.getId());
            }
        };
        // The delete statement is built but never kept.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM wap_global_settings";
                return _query;
            }
        };
    }

    @Override
    public Object update(final CachedWapGlobalSettings cachedSettings,
            Continuation<? super Integer> $completion) {
        // The true flag makes Room run this on its transaction dispatcher, and the Callable still
        // opens an explicit transaction, which commits only if setTransactionSuccessful is
        // reached.
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    int _total = 0;
                    // handle returns the number of rows the UPDATE changed, so the caller gets 0
                    // when no row has this id or when the change was ignored.
                    _total += __updateAdapterOfCachedWapGlobalSettings.handle(cachedSettings);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    // The transaction is ended on every path; if handle threw before
                    // setTransactionSuccessful, the write is rolled back and the exception reaches
                    // the caller.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insert(final CachedWapGlobalSettings cachedSettings,
            Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // This is the new row id; when OR IGNORE skips the row, SQLite reports no
                    // insert and the result is -1, which tells an ignored insert apart from a new
                    // row.
                    final long _result = __insertionAdapterOfCachedWapGlobalSettings.insertAndReturnId(cachedSettings);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object upsert(final List<? extends CachedWapGlobalSettings> settings,
            Continuation<? super Unit> $completion) {
        // withTransaction keeps one transaction open while the base class's upsert suspends, so
        // every write that implementation makes through this database commits together, or all are
        // rolled back if it throws.
        return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
            @Override
            public Object invoke(Continuation<? super Unit> p1) {
                // This calls the inherited implementation and not this override, so it does not
                // recurse back into withTransaction.
                return GlobalSettingsDao.super.upsert(settings, p1);
            }
        }, $completion);
    }

    @Override
    public Flow<CachedWapGlobalSettings> getGlobalSettings(int siteId) {
        final String _sql = "SELECT * FROM wap_global_settings where id = ?";
        // A pooled query with one argument slot; siteId is bound only once here, so every later
        // run of the Flow queries the same id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, siteId);
        // Room runs call again each time a write invalidates wap_global_settings, so collectors
        // see later inserts and updates for this id; false means the read runs outside a
        // transaction.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"wap_global_settings"}, new Callable<CachedWapGlobalSettings>() {
            @Override
            protected void finalize() {
                // The pooled query is given back only when this Callable is garbage collected,
                // because the Flow may run it again at any time before then.
                _statement.release();
            }

            @Override
            public CachedWapGlobalSettings call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name on every run; if a column is missing,
                    // this throws instead of reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfShowSignedInVisitsOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "show_signed_in_visits_only");
                    final int _cursorIndexOfShowVisitClassCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_visit_class_count");
                    final int _cursorIndexOfDeferAddUser = CursorUtil.getColumnIndexOrThrow(_cursor, "defer_add_user");
                    final int _cursorIndexOfHideFacebookLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_facebook_login");
                    final int _cursorIndexOfHideAppleLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_apple_login");
                    final int _cursorIndexOfHideGoogleLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_google_login");
                    final int _cursorIndexOfVideoTab = CursorUtil.getColumnIndexOrThrow(_cursor, "video_tab");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final CachedWapGlobalSettings _result;
                    // Only the first row is read; when no row has the id the Flow emits null, so
                    // collectors must handle a missing settings row.
                    if(_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final boolean _tmpShowSignedInVisitsOnly;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfShowSignedInVisitsOnly);
                        _tmpShowSignedInVisitsOnly = _tmp != 0;
                        final boolean _tmpShowVisitClassCount;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfShowVisitClassCount);
                        _tmpShowVisitClassCount = _tmp_1 != 0;
                        final boolean _tmpDeferAddUser;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfDeferAddUser);
                        _tmpDeferAddUser = _tmp_2 != 0;
                        final boolean _tmpHideFacebookLogin;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHideFacebookLogin);
                        _tmpHideFacebookLogin = _tmp_3 != 0;
                        final boolean _tmpHideAppleLogin;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfHideAppleLogin);
                        _tmpHideAppleLogin = _tmp_4 != 0;
                        final boolean _tmpHideGoogleLogin;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfHideGoogleLogin);
                        _tmpHideGoogleLogin = _tmp_5 != 0;
                        final String _tmpVideoTab;
                        _tmpVideoTab = _cursor.getString(_cursorIndexOfVideoTab);
                        _result = new CachedWapGlobalSettings(_tmpId,_tmpShowSignedInVisitsOnly,_tmpShowVisitClassCount,_tmpDeferAddUser,_tmpHideFacebookLogin,_tmpHideAppleLogin,_tmpHideGoogleLogin,_tmpVideoTab
                        );
                        // The timestamp is not a constructor argument, so it is copied in through
                        // its setter after the object is built.
                        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    } else {
                        _result = null;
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
