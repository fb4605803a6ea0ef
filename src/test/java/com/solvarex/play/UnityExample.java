package com.solvarex.play;

import android.app.Dialog;

import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import support.Host;

/**
 * The start (README: mvn -Pstart test): plays Unity's part only. Android (Robolectric) launches the game,
 * this calls the bridge as the game does and prints each message that reaches UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private int printed;

    @Test
    public void playUnity() throws Exception {
        TQUnityContext game = Host.launch();
        show("start");

        game.login(TQUnityContext.newMap(), 1);
        show("login");

        HashMap<String, String> role = TQUnityContext.newMap();
        role.put("strOper", "eRoleEnterServer");
        role.put("nServerID", "1");
        role.put("strServerName", "S1");
        role.put("nRoleID", "1001");
        role.put("strRoleName", "Hero");
        role.put("nRoleLevel", "1");
        role.put("nMoneyNum", "0");
        role.put("nProfID", "1");
        role.put("nVipLevel", "0");
        game.reportRoleInfo(role, 2);
        show("reportRoleInfo");

        HashMap<String, String> pay = TQUnityContext.newMap();
        String[][] fields = {{"strAccount", "hero"}, {"nProductID", "gem_60"}, {"strOrderID", "cp-1"},
                {"strUserParm", "-"}, {"strProductName", "60 gems"}, {"strProductDesc", "gems"}, {"nBuyAmount", "1"},
                {"nPrice", "1200"}, {"nServerID", "1"}, {"strServerName", "S1"}, {"nRoleID", "1001"},
                {"strRoleName", "Hero"}, {"nRoleLevel", "1"}, {"nVipLevel", "0"}, {"nMoneyNum", "0"}};
        for (String[] field : fields) {
            pay.put(field[0], field[1]);
        }
        game.payProduct(pay, 3);
        show("payProduct");

        HashMap<String, String> call = TQUnityContext.newMap();
        call.put("bCheckElectricity", "mElectricity");
        game.call(call, 4);
        show("call");

        game.exit(TQUnityContext.newMap(), 5);
        show("exit");
    }

    private void show(String step) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Host.idle();
            Thread.sleep(20);
        }
        System.out.println("== " + step);
        synchronized (Host.messages) {
            for (; printed < Host.messages.size(); printed++) {
                System.out.println("Unity <- " + Host.messages.get(printed));
            }
        }
        Dialog pay = ConstantsValues.payDialog;
        System.out.println("SDK login window showing: " + InnotechMethod.loginWindowIsShowing()
                + ", pay window showing: " + (pay != null && pay.isShowing()));
    }
}
