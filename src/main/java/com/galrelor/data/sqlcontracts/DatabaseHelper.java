/*
 * Creates one table for each entity in TABLES when the database file is first made, and on any
 * version change drops all of them and recreates them, which discards every cached row. The
 * getters return ORMLite DAOs for the three entities, keyed by Integer ids.
 */
package com.galrelor.data.sqlcontracts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrelor.domain.UserSite;
import com.galrelor.domain.WorldRegionCountry;
import com.galrelor.domain.dataModels.GiftCard;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The ORMLite database behind DataCache: user sites, gift cards and countries.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "datacache.db";
    /**
     * Raising this number makes onUpgrade run, which wipes and rebuilds every table.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The order here sets the creation and drop order, and a new entity gets a table only if it is
     * added here.
     */
    private static final Class<?>[] TABLES = {UserSite.class, GiftCard.class, WorldRegionCountry.class};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // Wrapped as unchecked because onCreate cannot declare SQLException, so a failure here
            // propagates out of opening the database.
            throw new IllegalStateException("Unable to create the cache tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors from tables that do not exist, so a partly created
                // schema can still be dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Unable to drop the cache tables", e);
        }
        // Runs only after every drop has succeeded and rebuilds the schema empty.
        onCreate(database, connectionSource);
    }

    public Dao<UserSite, Integer> getUserSiteDao() throws SQLException {
        return getDao(UserSite.class);
    }

    public Dao<GiftCard, Integer> getGiftCardsDao() throws SQLException {
        return getDao(GiftCard.class);
    }

    public Dao<WorldRegionCountry, Integer> getCountriesDao() throws SQLException {
        return getDao(WorldRegionCountry.class);
    }
}
