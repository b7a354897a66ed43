package com.weldaza.fma.network

import android.app.Application
import com.weldaza.fma.api.gym.ApiUrls
import com.weldaza.fma.api.parser.BalanceParser
import com.weldaza.fma.api.parser.PerksParser
import com.weldaza.fma.api.parser.RedeemPointsParser
import com.weldaza.fma.api.parser.VouchersParser
import com.weldaza.fma.model.PKVErrorCode
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Backend
import standin.TestBackend

/** Perkville rewards through the app's paths and JSON parsers: the balance, and a redeem that lowers it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PerkvilleTest {
    private lateinit var auth: Map<String, String>

    @Before
    fun setUp() {
        StandInCalls.start()
        auth = mapOf("Authorization" to "Bearer " + StandInCalls.token("jane@foylife.example", "yoga123"))
    }

    @After
    fun tearDown() = TestBackend.stop()

    private fun json(method: String, path: String, form: String? = null): JSONObject {
        val headers = if (form == null) auth else auth + ("Content-Type" to "application/x-www-form-urlencoded")
        val (status, body) = StandInCalls.call(method, "engage$path", form, headers)
        assertEquals(body, 200, status)
        return JSONObject(body)
    }

    @Test
    fun aRedeemLowersTheBalanceAndAPerkCostingMoreThanTheBalanceIsRefused() {
        val balance = BalanceParser.getInstance().parseBalance(json("GET", ApiUrls.balancePath("5730-1")))
        assertTrue(balance.isSuccess)
        assertEquals(120, balance.entity.balance)
        assertEquals("Jane", balance.entity.firstName)

        val perks = PerksParser.getInstance().parsePerks(json("GET", ApiUrls.perksPath("5730-1")))
        val smoothie = perks.perks.single { it.title == "Free smoothie" }
        assertTrue(smoothie.isRedeem)

        val redeemed = RedeemPointsParser.getInstance().parseRedeemPoints(json("POST", ApiUrls.redeemPath("5730-1"), "perkId=${smoothie.id}"))
        assertTrue(redeemed.isSuccess)
        assertEquals(70, BalanceParser.getInstance().parseBalance(json("GET", ApiUrls.balancePath("5730-1"))).entity.balance)
        val vouchers = VouchersParser.getInstance().parseVouchers(json("GET", ApiUrls.vouchersPath("5730-1")))
        assertEquals(listOf("Free smoothie"), vouchers.expanded.map { it.perkTitle })

        val shirt = perks.perks.single { it.title == "Studio T-shirt" }
        val refused = RedeemPointsParser.getInstance().parseRedeemPoints(json("POST", ApiUrls.redeemPath("5730-1"), "perkId=${shirt.id}"))
        assertFalse(refused.isSuccess)
        assertEquals(PKVErrorCode.PKVErrorCodes.PKVNotEnoughPointsError, refused.errors[0].codeType)
        assertEquals(70, BalanceParser.getInstance().parseBalance(json("GET", ApiUrls.balancePath("5730-1"))).entity.balance)
    }
}
