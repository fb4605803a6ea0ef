package com.belvitec.innotechgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKConfig;
import com.solvarex.play.TQUnityContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import standin.StandIns;
import support.Host;

/** Adjust and AppsFlyer events of the game's login, role, level, VIP and pay calls, and of the SDK's VIP and warrior calls. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final boolean adjustWas = SDKConfig.OpenAdjust;
    private final boolean appsFlyerWas = SDKConfig.OpenAppsFlyer;
    private TQUnityContext game;

    @Before
    public void setUp() {
        Adjust.trackedEvents.clear();
        AppsFlyerLib.trackedEvents.clear();
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        ConstantsValues.payDialog = null;
        ConstantsValues.serverInfoModel = null;
        IabHelper.reset();
        game = Host.launch();
        StandIns.GAME.setBoard(0, null, null, null, null);
    }

    @After
    public void tearDown() {
        SDKConfig.OpenAdjust = adjustWas;
        SDKConfig.OpenAppsFlyer = appsFlyerWas;
    }

    @Test
    public void loginRoleLevelVipAndPaySendTheirEvents() {
        SDKConfig.OpenAdjust = true;
        SDKConfig.OpenAppsFlyer = true;
        play("analytics_on");
        game.reportRoleInfo(role("eRoleVIPChange", "analytics_on", "10", "1"), 5);
        game.reportRoleInfo(role("eRoleVIPChange", "analytics_on", "10", "2"), 6);
        game.reportRoleInfo(role("eRoleVIPChange", "analytics_on", "10", "3"), 7);
        Host.idle();
        InnotechMethod.updateVipLevel(game, 2, null);
        InnotechMethod.updateWarriorNum(game, 15, null);
        assertEquals(List.of("YOUR_EVENT_TOKEN null", "adjust-token-create-role null", "adjust-token-first-revenue 12.0 KRW",
                "adjust-token-login null", "adjust-token-login-role null", "adjust-token-login-role null",
                "adjust-token-lv10 null", "adjust-token-register null", "adjust-token-revenue 12.0 KRW"), adjust());
        assertEquals(List.of("Fast Login {}", "First Pay {}", "GameLogin {}", "GameLogin {}", "LV 10 {af_level=10}",
                "WarriorNum 15 {af_score=15}",
                "af_purchase {af_content_id=gem_60, af_content_type=money, af_currency=KRW, af_revenue=12.0}",
                "createRole {af_registration_method=1}", "vip 2 {af_level=2}"), appsFlyer());
    }

    @Test
    public void switchedOffNothingIsSent() {
        SDKConfig.OpenAdjust = false;
        SDKConfig.OpenAppsFlyer = false;
        play("analytics_off");
        assertTrue(adjust().isEmpty());
        assertTrue(appsFlyer().isEmpty());
    }

    /** The player logs in, enters the server with a new role and again, reaches the level and buys gems. */
    private void play(String name) {
        Host.login(game, name);
        for (int entry = 0; entry < 2; entry++) {
            ConstantsValues.serverInfoModel = null;
            game.reportRoleInfo(role("eRoleEnterServer", name, "1", "0"), 2);
            Host.until("role entered", () -> ConstantsValues.serverInfoModel != null);
        }
        game.reportRoleInfo(role("eRoleLevelup", name, "10", "0"), 3);
        Host.until("level reported", () -> StandIns.GAME.requests("level").stream()
                .anyMatch(r -> name.equals(r.form.get("rolename"))));
        IabHelper.setNextPurchasePaid(true);
        game.payProduct(pay(name), 4);
        assertEquals("0", Host.message("__pfn", "4").optString("nCode"));
    }

    /** Sorted: answers of different requests may cross. */
    private static List<String> adjust() {
        return new ArrayList<>(Adjust.trackedEvents).stream().map(e -> e.eventToken + " "
                + (e.revenue == null ? null : e.revenue + " " + e.currency)).sorted().collect(Collectors.toList());
    }

    private static List<String> appsFlyer() {
        return new ArrayList<>(AppsFlyerLib.trackedEvents).stream()
                .map(e -> e.eventName + " " + new TreeMap<>(e.eventValues)).sorted().collect(Collectors.toList());
    }

    private static HashMap<String, String> role(String oper, String name, String level, String vip) {
        return map("strOper=" + oper + ",strRoleName=" + name + ",nRoleLevel=" + level + ",nVipLevel=" + vip
                + ",nServerID=8,strServerName=S8,nRoleID=8001,nMoneyNum=0,nProfID=1");
    }

    private static HashMap<String, String> pay(String name) {
        return map("strAccount=" + name + ",strOrderID=cp-" + name + ",strRoleName=" + name + ",nProductID=gem_60"
                + ",strUserParm=-,strProductName=gems,strProductDesc=gems,nBuyAmount=1,nPrice=12,nServerID=8"
                + ",strServerName=S8,nRoleID=8001,nRoleLevel=10,nVipLevel=0,nMoneyNum=0");
    }

    private static HashMap<String, String> map(String pairs) {
        HashMap<String, String> map = TQUnityContext.newMap();
        for (String pair : pairs.split(",")) {
            map.put(pair.split("=")[0], pair.split("=")[1]);
        }
        return map;
    }
}
