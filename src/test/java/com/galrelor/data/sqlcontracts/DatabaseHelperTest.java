/*
 * Stores a gift card through the ORMLite DAO of DatabaseHelper, finds it by site and user, and
 * deletes it again.
 */
package com.galrelor.data.sqlcontracts;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galrelor.domain.dataModels.GiftCard;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {
    /**
     * The helper is taken from OpenHelperManager when the test instance is built, and release()
     * hands it back after each test so OpenHelperManager's use count is balanced.
     */
    private final DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);

    @After
    public void release() {
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void storesAGiftCardAndFindsItBySiteAndUser() throws Exception {
        Dao<GiftCard, Integer> dao = helper.getGiftCardsDao();
        GiftCard card = new GiftCard();
        card.setNumber("GC-0042");
        card.setName("Gift card");
        card.setBusinessName("Downtown Studio");
        card.setAmount(50);
        card.setBalance(25.5);
        card.setSiteID(1234);
        card.setUserId(42);
        // createOrUpdate reports a creation because this card has no row yet.
        assertEquals(true, dao.createOrUpdate(card).isCreated());

        List<GiftCard> cards = dao.queryBuilder().where().eq("siteId", 1234).and().eq("userId", 42).query();
        assertEquals(1, cards.size());
        assertEquals("GC-0042", cards.get(0).getNumber());
        // Same site but userId 7 matches nothing, since the query needs both conditions to hold.
        assertEquals(0, dao.queryBuilder().where().eq("siteId", 1234).and().eq("userId", 7).query().size());

        dao.delete(cards.get(0));
        assertEquals(0, dao.queryBuilder().where().eq("siteId", 1234).and().eq("userId", 42).query().size());
    }
}
