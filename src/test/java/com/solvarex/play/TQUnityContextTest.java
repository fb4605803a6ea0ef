package com.solvarex.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.solvarex.sdk.Sdkgoogle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandIns;
import support.Host;

/** The Unity bridge as Unity calls it: TQUnityContext launched through the manifest's TQApplication. */
@RunWith(RobolectricTestRunner.class)
public class TQUnityContextTest {
    private final List<Integer> signIn = new ArrayList<>();

    @Before
    public void setUp() {
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        InnotechSDK.googlePay = null;
        InnotechSDK.googleUser = null;
        InnotechSDK.facebookUser = null;
    }

    @Test
    public void startRunsTheSdkAndTheLifecycleReachesIt() throws Exception {
        Host.servers();
        int starts = StandIns.GAME.requests("appstart").size();
        ActivityController<TQUnityContext> controller = Robolectric.buildActivity(TQUnityContext.class).setup();
        TQUnityContext game = controller.get();
        Host.until("appstart report", () -> StandIns.GAME.requests("appstart").size() > starts);

        assertTrue(game.getSdk() instanceof Sdkgoogle);
        assertNotNull(InnotechSDK.googlePay);
        assertEquals(Locale.ENGLISH, game.getResources().getConfiguration().locale);
        GoogleApiClient google = field(InnotechSDK.googleUser, "mGoogleApiClient");
        assertTrue("onStart connects Google sign-in", google.isConnected());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(batteryReceiverRegistered(game));

        InnotechSDK.googleUser.setLoginListener((code, msg, model) -> signIn.add(code));
        InnotechSDK.facebookUser.setLoginListener((code, msg, model) -> signIn.add(code));
        game.onActivityResult(9001, Activity.RESULT_CANCELED, GoogleSignInApi.cancelled());
        game.onActivityResult(FacebookSdk.getCallbackRequestCodeOffset(), Activity.RESULT_CANCELED, null);
        assertEquals(List.of(400000, 400004), signIn);

        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(batteryReceiverRegistered(game));
        controller.stop();
        assertFalse("onStop disconnects Google sign-in", google.isConnected());

        assertNotNull(field(InnotechSDK.googlePay, "mHelper"));
        controller.destroy();
        assertNull("onDestroy disposes billing", field(InnotechSDK.googlePay, "mHelper"));
    }

    @Test
    public void accountCallsReachSdkgoogleOnTheUiThread() throws Exception {
        TQUnityContext game = Host.launch();
        Host.messages.clear();
        Thread unity = new Thread(() -> {
            game.login(TQUnityContext.newMap(), 21);
            game.logout(TQUnityContext.newMap(), 22);
            game.switchLogin(TQUnityContext.newMap(), 23);
            game.showAccountCenter(TQUnityContext.newMap(), 24);
            game.submitExtraData(TQUnityContext.newMap(), 25);
            game.exit(TQUnityContext.newMap(), 26);
        });
        unity.start();
        unity.join();
        assertTrue("nothing runs on Unity's thread", Host.messages.isEmpty());
        assertFalse(InnotechMethod.loginWindowIsShowing());

        Host.idle();
        assertTrue("login opens the login window", InnotechMethod.loginWindowIsShowing());
        assertEquals("onLogout", Host.messages.get(0).getString("evtType"));
        assertEquals("0", only(22).getString("nCode"));
        assertEquals("0", only(23).getString("nCode"));
        assertEquals("Sdkgoogle keeps account center and extra data to itself", 0, answers(24, 25).size());
        assertEquals(String.valueOf(TQSDKError.Succeed), only(26).getString("nCode"));
        assertEquals(0, answers(21).size());
        ConstantsValues.loginDialog.dismiss();
    }

    @Test
    public void payAndRoleReportAnswerErrorParmOnMissingFields() throws Exception {
        TQUnityContext game = Host.launch();
        HashMap<String, String> pay = map("strAccount", "bridge", "nProductID", "gem_60", "strOrderID", "bridge-cp-1",
                "strUserParm", "-", "strProductName", "60 gems", "strProductDesc", "gems", "nBuyAmount", "1",
                "nPrice", "1200", "nServerID", "1", "strServerName", "S1", "nRoleID", "31", "strRoleName", "BridgeHero",
                "nRoleLevel", "1", "nVipLevel", "0");
        game.payProduct(pay, 31);
        HashMap<String, String> role = map("strOper", "eRoleLevelup", "nServerID", "1", "strServerName", "S1",
                "nRoleID", "31", "strRoleName", "BridgeLevel", "nRoleLevel", "7", "nMoneyNum", "0");
        game.reportRoleInfo(role, 32);
        Host.idle();
        String errorParm = String.valueOf(TQSDKError.ErrorParm);
        assertEquals("no nMoneyNum", errorParm, only(31).getString("nCode"));
        assertEquals("no nProfID", errorParm, only(32).getString("nCode"));

        pay.put("nMoneyNum", "0");
        game.payProduct(pay, 33);
        role.put("nProfID", "1");
        game.reportRoleInfo(role, 34);
        Host.until("order and level requests", () -> StandIns.GAME.requests("order").stream()
                .anyMatch(r -> "bridge-cp-1".equals(r.form.get("cp_orderid")))
                && StandIns.GAME.requests("level").stream().anyMatch(r -> "BridgeLevel".equals(r.form.get("rolename"))));
        assertTrue(answers(33).stream().noneMatch(m -> errorParm.equals(m.optString("nCode"))));
        assertEquals(0, answers(34).size());
    }

    @Test
    public void callAnswersDownloadAndBatteryThenSdkgoogle() throws Exception {
        TQUnityContext game = Host.launch();
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        Host.idle();
        game.call(map("bCheckDownLoad", "loadfile"), 41);
        game.call(map("bCheckElectricity", "mElectricity"), 42);
        Host.idle();
        assertEquals("100", answers(41).get(0).getString("loadfile"));
        assertEquals("74", answers(42).get(0).getString("mElectricity"));
        for (JSONObject m : answers(41, 42)) {
            assertEquals("0", m.getString("nCode"));
        }
        assertEquals("each answered, then Sdkgoogle.call answered", 4, answers(41, 42).size());
        game.call(map("any", "thing"), 43);
        Host.idle();
        assertEquals("0", only(43).getString("nCode"));
    }

    @Test
    public void deviceAndAppQueries() throws Exception {
        TQUnityContext game = Host.launch();
        String id = game.getDeviceId(game);
        assertTrue(id, id.startsWith("id:"));
        assertEquals(id, game.getMacAddress());
        assertEquals(id, game.getIMEI());
        File saved = new File(game.getFilesDir(), "solvarexcom.solvarex.play");
        assertEquals(id, new String(Files.readAllBytes(saved.toPath())));
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        assertEquals("the next start reads the saved id back", id, Host.launch().getDeviceId(game));
        saved.delete();
        assertEquals("imei:356938035643809", Host.launch().getDeviceId(game));

        ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", game.getNetType());
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", game.getNetType());
        assertNotNull(game.getNetAddress());
        assertEquals("com.solvarex.play", game.getBundleName());
        assertEquals("1.0.0", game.getAppVersion());
        assertFalse(game.checkScreenAdapt());
        ShadowStatFs.registerStats("/sdcard", 100, 50, 40);
        assertEquals(100L * 4096, game.getPathBytes("/sdcard"));
        assertEquals(40L * 4096, game.getPathAvailableBytes("/sdcard"));
        assertFalse(game.hasExitWindow() || game.hasSwitchLogin() || game.hasCustomer());
        assertEquals("adjust-token-login", TQUnityContext.getMeteDataByKeyString(game, "AD_LOGIN"));
        assertNull(TQUnityContext.getMeteDataByKeyString(game, "NO_SUCH_KEY"));
    }

    @Test
    public void filesAndObbUnzip() throws Exception {
        TQUnityContext game = Host.launch();
        File dir = new File(game.getFilesDir(), "a/b");
        assertFalse(game.fileExist(dir.getPath()));
        assertEquals(dir.getPath(), game.createDirectoryIfNeeded(dir.getPath()));
        assertTrue(game.fileExist(dir.getPath()) && dir.isDirectory());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/obb/com.solvarex.play/main.1.com.solvarex.play.obb", game.getObbFilePath());

        File obb = zip(game, "main.obb", "data/", "", "data/one.txt", "1", "two.txt", "22", "deep/er/three.txt", "333");
        File target = new File(game.getFilesDir(), "res");
        Host.messages.clear();
        game.unZipObb(target.getPath(), obb.getPath());
        Host.message("evtType", "UnzipObbFinished");
        assertEquals("1", new String(Files.readAllBytes(new File(target, "data/one.txt").toPath())));
        assertEquals("22", new String(Files.readAllBytes(new File(target, "two.txt").toPath())));
        assertEquals("no folder entries", "333", new String(Files.readAllBytes(new File(target, "deep/er/three.txt").toPath())));
        assertEquals("UnzipObb", Host.messages.get(1).getString("evtType"));
        assertEquals("2", Host.messages.get(1).getString("parm1"));
        assertEquals(4, Host.messages.size());

        File evil = zip(game, "evil.obb", "ok.txt", "ok", "../escape.txt", "x", "after.txt", "y");
        Host.messages.clear();
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        game.unZipObb(target.getPath(), evil.getPath());
        for (Thread unzip : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(unzip) && unzip.getName().startsWith("Thread-")) {
                unzip.join(10000);
            }
        }
        assertTrue(new File(target, "ok.txt").exists());
        assertFalse(new File(game.getFilesDir(), "escape.txt").exists());
        assertFalse(new File(target, "after.txt").exists());
        assertEquals("no more files and no UnzipObbFinished", 2, Host.messages.size());
        assertEquals("UnzipObbFailed", Host.messages.get(1).getString("evtType"));
    }

    @Test
    public void openAlbumSavesTheCroppedImageAsPng() throws Exception {
        TQUnityContext game = Host.launch();
        Host.messages.clear();
        game.openAlbumAndUpdateImg(TQUnityContext.newMap(), 71);
        assertEquals("8101", only(71).getString("nCode"));

        File save = new File(game.getFilesDir(), "head.png");
        game.openAlbumAndUpdateImg(map("savePath", save.getPath()), 72);
        Host.idle();
        IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, null); // the image is at the output uri
        assertEquals("0", only(72).getString("nCode"));
        byte[] png = Files.readAllBytes(save.toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        game.openAlbumAndUpdateImg(map("savePath", save.getPath()), 73);
        Host.idle();
        pick = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("a pick without an image", "-997", only(73).getString("nCode"));
    }

    private static boolean batteryReceiverRegistered(Activity game) {
        return shadowOf(game.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED));
    }

    private static File zip(Context context, String name, String... entries) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes());
                zip.closeEntry();
            }
        }
        return file;
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> map = TQUnityContext.newMap();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static List<JSONObject> answers(int... pfns) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (Host.messages) {
            for (JSONObject m : Host.messages) {
                for (int pfn : pfns) {
                    if (String.valueOf(pfn).equals(m.optString("__pfn"))) {
                        found.add(m);
                    }
                }
            }
        }
        return found;
    }

    private static JSONObject only(int pfn) {
        List<JSONObject> found = answers(pfn);
        assertEquals("answers to " + pfn, 1, found.size());
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
