package com.solvarex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvarex.play.TQSDKError;
import com.solvarex.play.TQUnityContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

import support.Host;

/** SdkBase's defaults, the template for other channels, as a channel built on SdkTemplate gets them. */
@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {
    private static final String[] PAY = {"strAccount", "nProductID", "strOrderID", "strUserParm", "strProductName",
            "strProductDesc", "nBuyAmount", "nPrice", "nServerID", "strServerName", "nRoleID", "strRoleName",
            "nRoleLevel", "nVipLevel", "nMoneyNum"};
    private static final String[] ROLE = {"strOper", "nServerID", "strServerName", "nRoleID", "strRoleName",
            "nRoleLevel", "nMoneyNum", "nProfID"};

    @Test
    public void templateAnswersNotImplementExceptExitAndCall() throws Exception {
        TQUnityContext game = Host.launch();
        SdkTemplate sdk = new SdkTemplate();
        sdk.initApp(game.getTQApplication());
        Host.messages.clear();
        List<BiConsumer<HashMap<String, String>, Integer>> calls = List.of(sdk::login, sdk::logout, sdk::switchLogin,
                sdk::payProduct, sdk::reportRoleInfo, sdk::showAccountCenter, sdk::submitExtraData, sdk::actRegist);
        for (int i = 0; i < calls.size(); i++) {
            calls.get(i).accept(TQUnityContext.newMap(), 80 + i);
        }
        sdk.exit(TQUnityContext.newMap(), 90);
        sdk.call(TQUnityContext.newMap(), 91);

        assertEquals(calls.size() + 2, Host.messages.size());
        for (int i = 0; i < calls.size(); i++) {
            JSONObject answer = Host.messages.get(i);
            assertEquals(String.valueOf(80 + i), answer.getString("__pfn"));
            assertEquals(String.valueOf(TQSDKError.NotImplement), answer.getString("nCode"));
            assertEquals("not implement yet", answer.getString("strErr"));
        }
        assertEquals(String.valueOf(TQSDKError.Succeed), Host.messages.get(calls.size()).getString("nCode"));
        assertEquals("0", Host.messages.get(calls.size() + 1).getString("nCode"));
        assertEquals("0|2001|5", sdk.getRealOP("2001", 5));
    }

    @Test
    public void parsersReturnNullWhenARequiredFieldIsMissing() {
        SdkTemplate sdk = new SdkTemplate();
        HashMap<String, String> pay = fill(PAY);
        SdkBase.PayParms parsed = sdk.ParsePayParms(pay);
        assertEquals("nPrice-v", parsed.nPrice);
        assertEquals("strOrderID-v", parsed.strOrderID);
        for (String field : PAY) {
            HashMap<String, String> less = new HashMap<>(pay);
            less.remove(field);
            assertNull(field, sdk.ParsePayParms(less));
        }

        HashMap<String, String> role = fill(ROLE);
        SdkBase.RoleExtraInfo info = sdk.ParseRoleExtraInfo(role);
        assertEquals("0", info.nRoleCTime);
        assertEquals("0", info.nRoleLevelIMTime);
        assertEquals("nProfID-v", info.nProfID);
        for (String field : ROLE) {
            HashMap<String, String> less = new HashMap<>(role);
            less.remove(field);
            assertNull(field, sdk.ParseRoleExtraInfo(less));
        }
        role.put("nRoleCTime", "1700000000");
        assertEquals("1700000000", sdk.ParseRoleExtraInfo(role).nRoleCTime);
    }

    @Test
    public void encodeJsonLoginParmUrlEncodesTheJson() throws Exception {
        SdkTemplate sdk = new SdkTemplate();
        String both = sdk.EncodeJsonLoginParm("app 1", "t+k/=");
        assertEquals("{\"appid\":\"app 1\",\"token\":\"t+k/=\"}", URLDecoder.decode(both, StandardCharsets.UTF_8));
        assertEquals("%7B%22token%22%3A%22tok%22%7D", sdk.EncodeJsonLoginParm(null, "tok"));
    }

    private static HashMap<String, String> fill(String[] fields) {
        HashMap<String, String> map = TQUnityContext.newMap();
        for (String field : fields) {
            map.put(field, field + "-v");
        }
        return map;
    }
}
