/*
 * Caches per-site and per-user data so screens can read it without refetching each time. It uses
 * three stores: in-memory maps, an ORMLite database reached through a static DatabaseHelper, and
 * fetch timestamps kept in the "FMAPref" SharedPreferences file. User sites and countries are
 * served from the database until their timestamp ages past a limit, and are then refetched through
 * ApiManager, stored, and delivered to a Volley listener. Required fields, referral types and
 * liability releases are held per site in weak maps, and each kind shares one timestamp across all
 * sites. Gift cards are written to the database first and mirrored in memory only once that user
 * and site list has been loaded.
 */
package app.api.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.GetClientReferralTypesResponse;
import com.weldaza.fma.model.GetRequiredClientFieldsResponse;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.network.soap.requests.ReferralTypesRequest;
import com.weldaza.fma.network.soap.requests.RequiredFieldsRequest;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.galrelor.android.util.logging.Logger;
import com.galrelor.data.sqlcontracts.DatabaseHelper;
import com.galrelor.domain.LiabilityRelease;
import com.galrelor.domain.Location;
import com.galrelor.domain.Rating;
import com.galrelor.domain.UserSite;
import com.galrelor.domain.WorldRegionCountry;
import com.galrelor.domain.WorldRegionProvince;
import com.galrelor.domain.dataModels.GiftCard;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * A singleton class for caching data that persists across the Application/Activity lifecycles
 */
public class DataCache {

    /**
     * Tag passed to Logger in the gift card and country sections; the user site section logs
     * through Timber instead.
     */
    private static final String logTag = "g";

    /**
     * Created eagerly in the static block, so the same object is returned for the life of the
     * process.
     */
    private static final DataCache instance;

    /**
     * Static and set lazily by getInstance; every database method dereferences it, and instance
     * methods are reachable only through getInstance, so it is set before any of them runs.
     */
    private static DatabaseHelper databaseHelper;
    /**
     * Thirty days, or 2,592,000,000 ms: a country timestamp written at T keeps the database copy
     * fresh until just after T + 2,592,000,000.
     */
    private static final long countryCacheMillis = TimeUnit.DAYS.toMillis(30); // age at which to invalidate Country cache
    /**
     * One day, or 86,400,000 ms, measured from the user_sites_cache_date timestamp.
     */
    private static final long userSiteCacheMillis = TimeUnit.DAYS.toMillis(1); // age at which to invalidate UserSites cache

    /**
     * Keyed by Location.getId(); putLocation fills it alongside locationsBySite.
     */
    private final SparseArray<Location> locationsById = new SparseArray<>();
    /**
     * Outer key is the site id and inner key is the location's site location id, not its global
     * id; getLocationInSite and getLocationsForSite read through this map.
     */
    private final SparseArray<SparseArray<Location>> locationsBySite = new SparseArray<>();
    /**
     * Keyed by visit id; putRatings replaces the whole content rather than merging.
     */
    private final LongSparseArray<Rating> ratingsByVisitId = new LongSparseArray<>();

    // The map for the gift card cache (in memory)
    // First Key: user id, second key is site id.  Table is initialized by getGiftCards call
    private final SparseArrayCompat<SparseArray<List<GiftCard>>> giftCardsByUserAndSite = new SparseArrayCompat<>();

    // In memory list of Provinces per country.
    private final ArrayMap<String, List<WorldRegionProvince>> provincesByCountryCode = new ArrayMap<>();

    /**
     * getCachedCountries treats an empty list as absent, which sends getCountries to the database.
     */
    private final ArrayList<WorldRegionCountry> countries = new ArrayList<>();
    /**
     * One hour (3,600,000 ms); the timestamp is shared by all sites, not kept per site.
     */
    private static final long liabilityCacheMillis = TimeUnit.HOURS.toMillis(1); // age at which to invalidate liability releases cache
    private static final long referralCacheMillis = TimeUnit.HOURS.toMillis(1); // age at which to invalidate referral types cache
    private static final long requiredFieldsCacheMillis = TimeUnit.HOURS.toMillis(1); // age at which to invalidate required fields cache

    /**
     * WeakHashMap entries can be dropped by garbage collection once the Integer key is not
     * strongly held elsewhere, so containsKey may turn false and trigger a refetch even within the
     * hour.
     */
    private final WeakHashMap<Integer, LiabilityRelease> liabilityReleases = new WeakHashMap<>();

    private final WeakHashMap<Integer, GetRequiredClientFieldsResponse> requiredFieldsResponses = new WeakHashMap<>();

    private final WeakHashMap<Integer, GetClientReferralTypesResponse> referralTypes = new WeakHashMap<>();

    static {
        // Eager creation; the database helper is still fetched later, in getInstance, because it
        // needs the application context.
        instance = new DataCache();
    }

    /**
     * Private so that getInstance is the only way in, which also guarantees databaseHelper gets
     * initialised.
     */
    private DataCache() {
    }

    public static DataCache getInstance() {
        // The first call obtains the helper from OpenHelperManager with the application context;
        // later calls reuse the static reference.
        if(databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(Application.requireInstance(), DatabaseHelper.class);
        }
        return instance;
    }

    /**
     * Clears all cache data, useful during user log in and log out cycles.
     */
    public void clearAll() {
        // Clears ratings and the user site table, which also zeroes its timestamp, and then drops
        // the skipped-required-fields flag; locations, gift cards, countries, provinces and the
        // weak site maps are left as they are.
        clearRatings();
        clearUserSitesInDb();
        SharedPreferences prefs = Application.requireInstance().getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
        prefs.edit().remove("PREFERENCE_USER_SKIPPED_REQUIRED_FIELDS").apply();
    }

    //region UserSite

    public void getUserSites(Response.Listener<List<UserSite>> listener, Response.ErrorListener errorListener) {
        // A missing or zeroed timestamp reads as 0, and 0 + 86,400,000 is below any current epoch
        // time, so the first call after install or clearAll always fetches.
        if (isExpired(getCacheTime("user_sites_cache_date"), userSiteCacheMillis)) {
            fetchUserSites(listener, errorListener);
        } else {
            // Fresh path answers synchronously on the caller's thread, ordered by dbId; the fetch
            // path answers later from the network callback.
            List<UserSite> results = loadUserSitesFromDb();
            Timber.d("Queried User Sites from DB %1$s", results);
            listener.onResponse(results);
        }
    }

    /**
     * Returns the empty list it starts with when the DAO is null or any exception is thrown, so
     * callers in this path get a list rather than null.
     */
    private List<UserSite> loadUserSitesFromDb() {
        List<UserSite> sites = new ArrayList<>();

        try {
            Dao<UserSite, Integer> userSitesDao = databaseHelper.getUserSiteDao();
            if (userSitesDao != null) {
                QueryBuilder<UserSite, Integer> queryBuilder = userSitesDao.queryBuilder();
                queryBuilder.orderBy("dbId", true);
                sites = userSitesDao.query(queryBuilder.prepare());
            } else {
                Timber.e("getUserSiteDao was NULL");
            }
        } catch (Exception e) {
            Timber.e(e, "DB error getting user sites cache");
        }

        return sites;
    }

    private void saveUserSitesToDb(List<UserSite> sites) {
        try {
            Dao<UserSite, Integer> userSitesDao = databaseHelper.getUserSiteDao();
            // An empty or null list skips the inserts but still falls through to markCacheUpdated,
            // so an empty answer is cached for a full day.
            if (sites != null && !sites.isEmpty()) {
                for (UserSite site : sites) {
                    userSitesDao.createIfNotExists(site);
                    Timber.d("Added user sites to the DB: %1$s ", site);
                }
                Timber.d("Added %1$d user sites to the DB", sites.size());
            }
            // Reached only when every insert succeeded; a SQLException in the loop leaves the
            // timestamp at the 0 written by clearUserSitesInDb, so the next call fetches again.
            markCacheUpdated("user_sites_cache_date");
        } catch (SQLException e) {
            Timber.e(e, "DB Error adding user sites to cache");
        }
    }

    private void fetchUserSites(final Response.Listener<List<UserSite>> listener, final Response.ErrorListener errorListener) {
        ApiManager.getInstance().getUserApi().getUserSites((UserSite[] response) -> {
            List<UserSite> userSites;
            // A null response is treated like an empty list, so the database is still cleared and
            // the timestamp still set.
            if (response != null) {
                userSites = Arrays.asList(response);
            } else {
                userSites = Collections.emptyList();
            }

            // Order matters: clearing zeroes the timestamp, and saving then sets it to now, so a
            // failed save leaves the cache expired rather than stale but marked fresh.
            clearUserSitesInDb();
            saveUserSitesToDb(userSites);
            listener.onResponse(userSites);

        }, errorListener);
    }

    /**
     * Deletes every row and zeroes the timestamp, which forces the next getUserSites to go to the
     * network even within the day.
     */
    private void clearUserSitesInDb() {
        try {
            Dao<UserSite, Integer> userSites = databaseHelper.getUserSiteDao();
            userSites.delete(userSites.queryForAll());
            Timber.d("Deleted user sites from DB");
            expireCacheKey("user_sites_cache_date");
        } catch (Exception e) {
            Timber.e(e, "DB error clearing user sites cache");
        }
    }

    //endregion

    //region Location
    public void putLocation(Location location) {
        int siteId = location.getSiteId();

        // Indexed twice; a later location with the same id or the same site and site location id
        // replaces the earlier one in that map.
        locationsById.put(location.getId(), location);

        // Creates the per-site map on first use so that hasSiteLocations turns true once any
        // location of that site is stored.
        SparseArray<Location> byLocationId = locationsBySite.get(siteId);
        if (byLocationId == null) {
            byLocationId = new SparseArray<>();
            locationsBySite.put(siteId, byLocationId);
        }

        byLocationId.put(location.getSiteLocationId(), location);
    }

    public void putLocations(Collection<Location> locations) {
        for (Location location : locations) {
            putLocation(location);
        }
    }

    /**
     * Copies values in ascending site location id order, because SparseArray keeps its keys
     * sorted, into a new list the caller may change freely.
     */
    public List<Location> getLocationsForSite(int siteId) {
        final SparseArray<Location> locationSparseArray = locationsBySite.get(siteId);

        if (locationSparseArray != null) {
            final List<Location> rv = new ArrayList<>(locationSparseArray.size());
            final int size = locationSparseArray.size();
            for (int i = 0; i < size; i++) {
                rv.add(locationSparseArray.valueAt(i));
            }
            return rv;
        }

        // Unknown sites get an immutable empty list, so callers must not add to the result.
        return Collections.emptyList();
    }

    /**
     * The id argument is matched against the site location id key, not Location.getId().
     */
    public Location getLocationInSite(int siteId, int id) {
        final SparseArray<Location> locationSparseArray = locationsBySite.get(siteId);

        Location rv = null;
        if (locationSparseArray != null) {
            rv = locationSparseArray.get(id);
        }

        return rv;
    }

    public boolean hasSiteLocations(int siteId) {
        return locationsBySite.indexOfKey(siteId) >= 0;
    }
    //endregion

    //region Rating
    public Rating getRating(long visitId) {
        // Returns null when no rating is cached for the visit.
        return ratingsByVisitId.get(visitId);
    }

    public void putRatings(Rating[] ratings) {
        // Clearing first means ratings left out of the new array disappear; with a null array the
        // cache ends up empty, and a repeated visit id keeps the last rating given.
        clearRatings();
        final long now = System.currentTimeMillis();
        if (ratings != null) {
            for (Rating rating : ratings) {
                ratingsByVisitId.put(rating.getVisitId(), rating);
            }
        }
    }

    public void removeRating(long visitId) {
        ratingsByVisitId.remove(visitId);
    }

    public void clearRatings() {
        ratingsByVisitId.clear();
    }
    //endregion

    // region Direct Pay

    //region Form Fields
    public void getRequiredClientFields(final Integer siteId,
                                        final Response.Listener<GetRequiredClientFieldsResponse> callback,
                                        final Response.ErrorListener errorCallback) {

        // A hit needs both an entry for the site and the shared timestamp within one hour; site A
        // stored at 10:00 is still served at 10:59, and if site B was fetched at 10:50, A is also
        // served at 11:30, because B's fetch reset the shared clock.
        if (requiredFieldsResponses.containsKey(siteId) && !this.isExpired(getCacheTime("required_fields_cache_date"), requiredFieldsCacheMillis)) {
            if (callback != null) {
                callback.onResponse(requiredFieldsResponses.get(siteId));
            }
        } else {
            // On a miss the request is built with the error listener first and the success
            // listener second; either user callback may be null.
            RequiredFieldsRequest request = new RequiredFieldsRequest(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (errorCallback != null) {
                        errorCallback.onErrorResponse(error);
                    }
                }
            },
                    new Response.Listener<GetRequiredClientFieldsResponse>() {
                        @Override
                        public void onResponse(GetRequiredClientFieldsResponse response) {
                            // Stored before the callback runs, so a lookup made from inside the
                            // callback already hits the cache.
                            putRequiredFields(siteId, response);
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }
                    });

            // Runs asynchronously; the method returns before either callback fires.
            request.execute();
        }
    }
    //endregion

    //region Referrals
    public void getReferralTypes(final Integer siteId,
                                 final Response.Listener<GetClientReferralTypesResponse> callback,
                                 final Response.ErrorListener errorCallback) {

        // Same hit rule as required fields, using referral_cache_date; one site's fetch extends
        // the freshness of every site's entry.
        if (referralTypes.containsKey(siteId) && !this.isExpired(getCacheTime("referral_cache_date"), referralCacheMillis)) {
            if (callback != null) {
                callback.onResponse(referralTypes.get(siteId));
            }
        } else {
            ReferralTypesRequest request = new ReferralTypesRequest(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (errorCallback != null) {
                        errorCallback.onErrorResponse(error);
                    }
                }
            },
                    new Response.Listener<GetClientReferralTypesResponse>() {
                        @Override
                        public void onResponse(GetClientReferralTypesResponse response) {
                            // Cached before the caller is notified, as for required fields.
                            putReferralTypes(siteId, response);
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }
                    });
            request.execute();
        }
    }
    //endregion

    //region Liability
    public void getLiabilityRelease(final Integer siteId,
                                    final Response.Listener<LiabilityRelease> callback,
                                    final Response.ErrorListener errorCallback) {
        // Same hit rule with liability_release_cache_date; misses go through the booking API with
        // the listeners in success, error order.
        if (liabilityReleases.containsKey(siteId) && !this.isExpired(getCacheTime("liability_release_cache_date"), liabilityCacheMillis)) {
            if (callback != null) {
                callback.onResponse(liabilityReleases.get(siteId));
            }
        } else {
            ApiManager.getInstance().getBookingApi().getLiabilityRelease(siteId, new Response.Listener<LiabilityRelease>() {
                @Override
                public void onResponse(LiabilityRelease response) {
                    // Cached first, so an immediate repeat call within the hour is served from
                    // memory.
                    putLiabilityRelease(siteId, response);
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (errorCallback != null) {
                        errorCallback.onErrorResponse(error);
                    }
                }
            });
        }
    }

    //endregion

    //region Gift Card
    public boolean saveGiftCard(GiftCard card) {
        // Writes to disk first; memory is touched only when the save succeeded and this user and
        // site list is already loaded. Otherwise a one-card list would hide the cards still on
        // disk, and the next getGiftCards loads everything, including this card.
        boolean rv = saveGiftCardToDb(card);
        if (rv && getCachedGiftCards(card.getSiteID(), card.getUserId()) != null) {
            addGiftCardToMemory(card);
        }

        return rv;
    }

    private boolean saveGiftCardToDb(GiftCard card) {
        boolean rv = false;

        try {
            Dao<GiftCard, Integer> dao = databaseHelper.getGiftCardsDao();
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(card);
            // True when the row was inserted or changed; a SQLException yields false and the
            // memory copy is left untouched.
            rv = status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            Logger.error(logTag, "Unable to add or update giftcard from disk", e);
        }

        return rv;
    }

    public void removeGiftCard(GiftCard card) {
        // Memory is updated before the delete, so a failed delete is only logged and the card is
        // gone from memory but stays on disk until the list is reloaded.
        removeGiftCardFromMemory(card);

        deleteGiftCardFromDb(card);
    }

    private void deleteGiftCardFromDb(GiftCard deletedCard) {
        try {
            Dao<GiftCard, Integer> dao = databaseHelper.getGiftCardsDao();
            dao.delete(deletedCard);
        } catch (SQLException e) {
            Logger.error(logTag, "Unable to delete giftcards from disk", e);
        }
    }

    private void removeGiftCardFromMemory(GiftCard deletedCard) {
        SparseArray<List<GiftCard>> byUserId = giftCardsByUserAndSite.get(deletedCard.getUserId());
        if (byUserId != null) {
            List<GiftCard> cards = byUserId.get(deletedCard.getSiteID());
            if (cards != null) {
                // List.remove matches by GiftCard.equals, so an equal but distinct object also
                // removes the cached entry.
                cards.remove(deletedCard);
            }
        }
    }

    /**
     * Builds the user-then-site nesting on demand; the contains check, which also relies on
     * equals, keeps a card from being listed twice, and the result is true only when something was
     * added.
     */
    private boolean addGiftCardToMemory(GiftCard card) {
        boolean added = false;

        SparseArray<List<GiftCard>> cardsBySite = giftCardsByUserAndSite.get(card.getUserId());
        if (cardsBySite != null) {
            List<GiftCard> cards = cardsBySite.get(card.getSiteID());
            if (cards != null) {
                if (!cards.contains(card)) {
                    cards.add(card);
                    added = true;
                }
            } else {
                cards = new ArrayList<>();
                cards.add(card);
                cardsBySite.append(card.getSiteID(), cards);
                added = true;
            }
        } else {
            cardsBySite = new SparseArray<>();
            List<GiftCard> cards = new ArrayList<>();
            cards.add(card);
            cardsBySite.append(card.getSiteID(), cards);
            giftCardsByUserAndSite.append(card.getUserId(), cardsBySite);
            added = true;
        }

        return added;
    }

    public List<GiftCard> getGiftCards(int siteId, int userId) {
        // Memory is checked first; a null here means this user and site pair has not been loaded,
        // as opposed to an empty list left after removals.
        List<GiftCard> rv = getCachedGiftCards(siteId, userId);
        if (rv == null) {
            // On the first load the database list itself is returned, while later calls return the
            // separate in-memory list built from the same cards.
            rv = loadGiftCardsFromDb(siteId, userId);
            // Force populate of memory if any on disk.
            if (rv != null) {
                for (GiftCard giftCard : rv) {
                    addGiftCardToMemory(giftCard);
                }
            }
        }

        return rv;
    }

    /**
     * Keys are read user first, then site, the reverse of the parameter order.
     */
    private List<GiftCard> getCachedGiftCards(int siteId, int userId) {
        List<GiftCard> rv = null;

        SparseArray<List<GiftCard>> cardsBySite = giftCardsByUserAndSite.get(userId);
        if (cardsBySite != null) {
            rv = cardsBySite.get(siteId);
        }

        return rv;
    }

    /**
     * Filters on both the siteId and userId columns; returns null, not an empty list, on a
     * SQLException.
     */
    private List<GiftCard> loadGiftCardsFromDb(int siteId, int userId) {
        List<GiftCard> cards = null;

        try {
            Dao<GiftCard, Integer> dao = databaseHelper.getGiftCardsDao();
            QueryBuilder<GiftCard, Integer> queryBuilder = dao.queryBuilder();
            Where<GiftCard, Integer> where = queryBuilder.where();

            where.eq("siteId", siteId);
            where.and();
            where.eq("userId", userId);

            cards = dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            Logger.error(logTag, "Unable to get giftcards from disk", e);
        }

        return cards;
    }
    //endregion

    //endregion

    //region Countries
    public synchronized void saveCountries(List<WorldRegionCountry> countryList) {
        // Synchronized so that two saves cannot interleave their clear and insert steps; clearing
        // zeroes the timestamp and saving sets it to now.
        clearCountriesInDb();
        saveCountriesToDb(countryList);
    }

    public void getCountries(Response.Listener<List<WorldRegionCountry>> listener, Response.ErrorListener errorListener) {
        // A zero or missing timestamp always counts as expired, so the first call fetches from the
        // network.
        if (isExpired(getCacheTime("country_cache_date"), countryCacheMillis)) {
            fetchCountries(listener, errorListener);
        } else {
            // Memory is tried first, but an empty memory list reads as null, so in practice the
            // database copy is used.
            List<WorldRegionCountry> results = getCachedCountries();
            if (results == null) {
                results = loadCountriesFromDb();
            }
            // Fewer than ten stored countries is treated as an incomplete cache: a database
            // holding 3 rows inside the 30 days still triggers a fetch, as does an empty table.
            if (results.size() < 10) {
                fetchCountries(listener, errorListener);
            } else {
                listener.onResponse(results);
            }
        }
    }

    /**
     * Zero makes isExpired true for any positive timeout, because 0 + timeout is smaller than the
     * current time.
     */
    private void expireCacheKey(String key) {
        SharedPreferences prefs = Application.requireInstance().getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
        prefs.edit().putLong(key, 0).apply();
    }

    /**
     * Stores the current epoch milliseconds, the base that isExpired adds the timeout to.
     */
    private void markCacheUpdated(String key) {
        SharedPreferences prefs = Application.requireInstance().getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
        prefs.edit().putLong(key, new Date().getTime()).apply();
    }

    /**
     * Keys never written read as 0, which isExpired treats as expired.
     */
    private long getCacheTime(String key) {
        SharedPreferences prefs = Application.requireInstance().getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Strict comparison: with cacheTime 1,000 and a 3,600,000 timeout the cache is still fresh at
     * 3,601,000 and expires one millisecond later.
     */
    private boolean isExpired(long cacheTime, long timeOutMilis) {
        return cacheTime + timeOutMilis < new Date().getTime();
    }

    /**
     * Deletes every country row and zeroes the timestamp so a crash before the re-save leaves the
     * cache marked expired.
     */
    private void clearCountriesInDb() {
        try {
            Dao<WorldRegionCountry, Integer> countries = databaseHelper.getCountriesDao();
            countries.delete(countries.queryForAll());
            expireCacheKey("country_cache_date");
        } catch (Exception e) {
            Logger.error(logTag, "DB error clearing country cache", e);
        }
    }

    private void fetchCountries(final Response.Listener<List<WorldRegionCountry>> listener, final Response.ErrorListener errorListener) {
        ApiManager.getInstance().getUserApi().getCountries((WorldRegionCountry[] response) -> {
            List<WorldRegionCountry> countries;
            // A null response becomes an empty list, which is saved and timestamped, but the
            // under-ten check in getCountries still refetches on the next call.
            if (response != null) {
                countries = Arrays.asList(response);
            } else {
                countries = Collections.emptyList();
            }
            saveCountries(countries);
            listener.onResponse(countries);
        }, errorListener);
    }

    /**
     * Rows go in one at a time with createIfNotExists; the timestamp is set even for a null list,
     * and any exception skips it.
     */
    private void saveCountriesToDb(List<WorldRegionCountry> response) {
        try {
            Dao<WorldRegionCountry, Integer> countries = databaseHelper.getCountriesDao();
            if (response != null) {
                for (WorldRegionCountry country : response) {
                    countries.createIfNotExists(country);
                }
            }
            markCacheUpdated("country_cache_date");
        } catch (Exception e) {
            Logger.error(logTag, "DB Error adding countries to cache", e);
        }
    }

    /**
     * Public entry that returns rows ordered by dbId, or an empty immutable list when the DAO is
     * null or the query fails.
     */
    public List<WorldRegionCountry> loadCountriesFromDb() {
        List<WorldRegionCountry> countries = Collections.emptyList();
        try {
            Dao<WorldRegionCountry, Integer> countryDao = databaseHelper.getCountriesDao();
            if (countryDao != null) {
                QueryBuilder<WorldRegionCountry, Integer> queryBuilder = countryDao.queryBuilder();
                queryBuilder.orderBy("dbId", true);
                countries = countryDao.query(queryBuilder.prepare());
            } else {
                Logger.verbose(logTag, "getCountriesDao was NULL");
            }
        } catch (Exception e) {
            Logger.error(logTag, "DB error getting country cache", e);
        }
        return countries;
    }

    /**
     * A null country is ignored; otherwise the list replaces any earlier one stored under the same
     * country code.
     */
    private void putProvinces(WorldRegionCountry country, List<WorldRegionProvince> provinces) {
        if (country != null) {
            provincesByCountryCode.put(country.getCode(), provinces);
        }
    }

    /**
     * Provinces live only in memory and never expire; a null country returns without calling
     * either callback.
     */
    public void getProvinces(final WorldRegionCountry country, final Response.Listener<List<WorldRegionProvince>> callback,
                             final Response.ErrorListener errorCallback) {
        if (country != null) {
            List<WorldRegionProvince> cachedProvinces = provincesByCountryCode.get(country.getCode());
            if (cachedProvinces == null) {
                // Fetched once per country code; the result is stored before the caller is
                // notified.
                ApiManager.getInstance().getUserApi().getProvinces(country, new Response.Listener<WorldRegionProvince[]>() {
                    @Override
                    public void onResponse(WorldRegionProvince[] response) {
                        List<WorldRegionProvince> provinceList = Arrays.asList(response);
                        putProvinces(country, provinceList);
                        if (callback != null) {
                            callback.onResponse(provinceList);
                        }
                    }
                }, errorCallback);
            } else if (callback != null) {
                callback.onResponse(cachedProvinces);
            }
        }
    }
    //endregion

    //region Forms

    //region Liability
    private void putLiabilityRelease(final Integer siteId, final LiabilityRelease release) {
        // Marking the shared timestamp before the put means this single save refreshes the age of
        // every site's cached release.
        markCacheUpdated("liability_release_cache_date");
        liabilityReleases.put(siteId, release);
    }

    /**
     * Shares required_fields_cache_date across all sites, the same way liability releases do.
     */
    private void putRequiredFields(final Integer siteId, final GetRequiredClientFieldsResponse response) {
        markCacheUpdated("required_fields_cache_date");
        requiredFieldsResponses.put(siteId, response);
    }

    /**
     * Shares referral_cache_date across all sites.
     */
    private void putReferralTypes(final Integer siteId, final GetClientReferralTypesResponse response) {
        markCacheUpdated("referral_cache_date");
        referralTypes.put(siteId, response);
    }
    //endregion

    //endregion

    //region Countries
    private List<WorldRegionCountry> getCachedCountries() {
        // Returns null rather than an empty list so getCountries can tell it to fall back to the
        // database.
        return countries.isEmpty() ? null : countries;
    }

    /**
     * Returns index of the studio country. It checks:
     * 1) the location's country
     * 2) the studio's country
     * 3) the Android System
     *
     * @param countries - list of countries
     * @return - index of the studio country in the list, or 0 - if not found
     */
    public static int findStudioCountryIndex(List<WorldRegionCountry> countries) {
        // Get country based on the data given by studio
        PreferenceStore cm = Application.requireInstance().getCredentialsManager();
        // Country codes are read only when location settings exist; otherwise both stay null and
        // the device locale decides.
        LocationMBOSettings mboSettings = cm.getLocationSettings();
        String userCountry = null;
        String studioCountry = null;

        if (mboSettings != null) {
            userCountry = cm.getLocationSettings().getLocationCountryCode();
            studioCountry = cm.getLocationSettings().getStudioCountryCode();
        }

        // Choose what country to use
        String chosenCountryCode = "";
        // Priority runs location country, then studio country, then the default locale; empty
        // strings are treated as missing.
        if (userCountry != null && !userCountry.isEmpty()) {
            chosenCountryCode = userCountry;
        } else if (studioCountry != null && !studioCountry.isEmpty()) {
            chosenCountryCode = studioCountry;
        } else {
            // Choose country code, based on the locale set by user
            chosenCountryCode = Locale.getDefault().getCountry();
        }

        // Defaults to 0, so a code that is absent or empty gives the same result as a match on the
        // first entry.
        int countryIndex = 0;
        if (!chosenCountryCode.isEmpty()) {
            int i = 0;
            // Linear scan for the first equal code: with [US, CA, MX] the code "CA" gives 1, while
            // "FR" gives 0.
            for (WorldRegionCountry country : countries) {
                if (chosenCountryCode.equals(country.getCode())) {
                    countryIndex = i;
                    break;
                }
                i++;
            }
        }
        return countryIndex;
    }

    //endregion

    private SharedPreferences getSharedPreferences() {
        // Same preferences file that holds the cache timestamps and the flag that clearAll
        // removes.
        return Application.requireInstance().getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
    }

    // region Skipping Required Fields
    public boolean hasSkippedRequiredFields() {
        SharedPreferences prefs = getSharedPreferences();
        // False until setSkippedRequiredFields is called, and false again after clearAll.
        return prefs.getBoolean("PREFERENCE_USER_SKIPPED_REQUIRED_FIELDS", false);
    }

    public void setSkippedRequiredFields(Context context) {
        SharedPreferences prefs = getSharedPreferences();
        // Sets the flag to true; only clearAll removes it.
        prefs.edit().putBoolean("PREFERENCE_USER_SKIPPED_REQUIRED_FIELDS", true).apply();
    }
    // endregion
}
