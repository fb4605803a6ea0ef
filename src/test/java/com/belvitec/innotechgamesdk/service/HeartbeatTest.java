package com.belvitec.innotechgamesdk.service;

import static com.belvitec.innotechgamesdk.apiservice.InnotechMethodTest.createOrder;
import static com.belvitec.innotechgamesdk.apiservice.InnotechMethodTest.guestLogin;
import static com.belvitec.innotechgamesdk.apiservice.InnotechMethodTest.revokeTokens;
import static com.belvitec.innotechgamesdk.apiservice.InnotechMethodTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.FillOrdersModel;
import com.belvitec.innotechgamesdk.receiver.AlarmReceiver;
import com.belvitec.innotechgamesdk.util.IabHelper;
import com.belvitec.innotechgamesdk.util.Utils;
import com.solvarex.play.TQUnityContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

import standin.StandIns;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void beatsReplayUnfinishedOrdersAndSlowDown() {
        ConstantsValues.userModel = null;
        StandIns.GAME.setBoard(0, null, null, null, null);
        TQUnityContext game = Host.launch();
        guestLogin(game);
        HashMap<String, String> role = TQUnityContext.newMap();
        String[][] fields = {{"strOper", "eRoleEnterServer"}, {"nServerID", "3"}, {"strServerName", "S3"},
                {"nRoleID", "31"}, {"strRoleName", "Beat" + System.nanoTime()}, {"nRoleLevel", "1"},
                {"nMoneyNum", "0"}, {"nProfID", "1"}, {"nVipLevel", "0"}};
        for (String[] field : fields) {
            role.put(field[0], field[1]);
        }
        game.reportRoleInfo(role, 2); // entering a server refreshes the token and starts the heartbeat
        Intent service = startedService();

        // Google orders whose delivery failed, kept as GooglePay keeps them: one the server knows, one it does not,
        // and one whose purchase Play did not sign
        String order = createOrder("gem_60");
        String forged = createOrder("gem_60");
        unfinished(order, "tok-1", true);
        unfinished("IT-unknown", "tok-2", true);
        unfinished(forged, "tok-3", false);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int beat = 0; beat <= 10; beat++) {
            long now = System.currentTimeMillis();
            Robolectric.buildService(AlarmService.class, service).create().startCommand(0, beat + 1);
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            long minutes = Math.round((alarm.triggerAtTime - now) / 60000.0);
            assertEquals("beat " + beat, beat < 5 ? 1 : beat < 10 ? 3 : 5, minutes);
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
            new AlarmReceiver().onReceive(app, fired);
            int next = beat + 1;
            Host.until("beat " + next, () -> ConstantsValues.heartbeatsNumber == next);
            service = startedService();
            if (beat == 0) {
                Host.until("replay", () -> StandIns.GAME.isPaid(order) && Utils.getFillOrders().size() == 2);
                assertEquals("IT-unknown", Utils.getFillOrders().get(0).getOrderid());
                settle();
                assertFalse("a purchase Play did not sign is refused", StandIns.GAME.isPaid(forged));
            }
        }

        // a refused token stops the beats: no new alarm service
        revokeTokens();
        int heartRequests = StandIns.GAME.requests("heart").size();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Host.until("heart", () -> StandIns.GAME.requests("heart").size() > heartRequests);
        settle();
        assertEquals(11, ConstantsValues.heartbeatsNumber);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void unfinished(String orderid, String purchaseToken, boolean signed) {
        String purchase = "{\"productId\":\"gem_60\",\"purchaseToken\":\"" + purchaseToken + "\"}";
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("partner_orderid", "GPA." + orderid);
        params.put("purchase_data", purchase);
        params.put("data_signature", signed ? IabHelper.sign(purchase) : "forged");
        FillOrdersModel model = new FillOrdersModel(params);
        model.save();
    }

    private Intent startedService() {
        ShadowApplication shadow = shadowOf(app);
        Intent[] found = new Intent[1];
        Host.until("AlarmService started", () -> (found[0] = shadow.getNextStartedService()) != null);
        assertEquals(AlarmService.class.getName(), found[0].getComponent().getClassName());
        return found[0];
    }
}
