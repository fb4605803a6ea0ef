package com.belvitec.innotechgamesdk.view;

import static com.belvitec.innotechgamesdk.view.LoginScreensTest.answer;
import static com.belvitec.innotechgamesdk.view.LoginScreensTest.assertScreen;
import static com.belvitec.innotechgamesdk.view.LoginScreensTest.click;
import static com.belvitec.innotechgamesdk.view.LoginScreensTest.last;
import static com.belvitec.innotechgamesdk.view.LoginScreensTest.request;
import static com.belvitec.innotechgamesdk.view.LoginScreensTest.saved;
import static com.belvitec.innotechgamesdk.view.LoginScreensTest.screen;
import static com.belvitec.innotechgamesdk.view.LoginScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.plugin.FacebookUser;
import com.belvitec.innotechgamesdk.util.Utils;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.solvarex.play.TQUnityContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIns;
import support.Host;

/** Google, Facebook and Naver sign-in from ChooseLoginDialog, and Facebook's share, invite, gift, friends. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private TQUnityContext game;
    private final String tag = Long.toString(System.nanoTime() % 100000000L, 36);

    @Before
    public void launch() {
        game = Host.launch();
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        StandIns.GAME.setBoard(0, null, null, null, null);
    }

    /** With Naver (off by the game's setting) turned on by the SDK's own switch. */
    @Test
    public void eachProviderLogsInFromChooseLogin() throws Exception {
        game.login(TQUnityContext.newMap(), 71);
        Host.until("choose", () -> screen() instanceof ChooseLoginDialog);
        assertEquals(View.GONE, view(R.id.tv_naver).getVisibility()); // the game's own setting

        click(R.id.tv_google);
        Intent google = request(9001);
        answer(google, Activity.RESULT_OK, GoogleSignInApi.signedIn(google, "g" + tag, "g" + tag + "@example.com", "Gina"));
        Host.message("__pfn", "71");
        sentLogin("2");
        assertEquals("Gina", saved("g" + tag, 2).getDisplayname());

        game.login(TQUnityContext.newMap(), 72);
        Host.until("quick", () -> screen() instanceof QuickLoginDialog);
        click(R.id.tv_other_login);
        click(R.id.tv_facebook);
        Intent facebook = request(0xface);
        answer(facebook, Activity.RESULT_OK, FacebookActivity.loginResult(facebook, "f" + tag, "Fred", "fred@example.com"));
        Host.message("__pfn", "72");
        JSONObject fb = sentLogin("3");
        assertEquals("f" + tag, fb.getJSONObject("accessToken").getString("userId"));
        assertEquals("fred@example.com", fb.getString("usermail"));
        assertEquals("Fred", saved("f" + tag, 3).getDisplayname());

        InnotechSDK.setNaverEnabled(true); // Naver through the SDK's own switch, set before init as it asks
        InnotechSDK.getInstance().init(game);
        game.login(TQUnityContext.newMap(), 73);
        Host.until("quick", () -> screen() instanceof QuickLoginDialog);
        click(R.id.tv_other_login);
        assertEquals(View.VISIBLE, view(R.id.tv_naver).getVisibility());
        OAuthLogin.answerNextLogin("n" + tag, "Nari", null);
        click(R.id.tv_naver);
        String uid = Host.message("__pfn", "73").getString("strLoginUID");
        String naver = sentLogin("4").getString("id_token");
        assertTrue(saved(ConstantsValues.userModel.getUsername(), 4).getLoginresult().contains(naver));

        game.login(TQUnityContext.newMap(), 74); // the same Naver user again, with a new access token: the same account
        Host.until("quick", () -> screen() instanceof QuickLoginDialog);
        click(R.id.tv_other_login);
        OAuthLogin.answerNextLogin("n" + tag, "Nari", null);
        click(R.id.tv_naver);
        assertEquals(uid, Host.message("__pfn", "74").getString("strLoginUID"));
    }

    /** Cancels answer 400004 (Google's failed sign-in 400000), errors 400000; nothing goes to the server. */
    @Test
    public void cancelsAndErrorsReachTheListener() throws Exception {
        InnotechSDK.setNaverEnabled(true);
        InnotechSDK.getInstance().init(game);
        LoginScreensTest.Heard heard = new LoginScreensTest.Heard();
        InnotechMethod.showLoginWindow(game, heard);
        Host.until("choose", () -> screen() instanceof ChooseLoginDialog);
        int logins = StandIns.GAME.requests("login").size();

        click(R.id.tv_google);
        answer(request(9001), Activity.RESULT_CANCELED, GoogleSignInApi.cancelled());
        heard.await(400000, "uh_error_google_signin");
        assertEquals(game.getString(R.string.uh_error_google_signin), ShadowToast.getTextOfLatestToast());

        click(R.id.tv_facebook);
        answer(request(0xface), Activity.RESULT_CANCELED, null);
        click(R.id.tv_facebook);
        answer(request(0xface), Activity.RESULT_OK, FacebookActivity.errorResult("network down"));
        assertEquals(Arrays.asList(400004, 400000), heard.codes);
        Host.until("error logged", () -> StandIns.GAME.requests("sdklog").stream()
                .anyMatch(r -> r.form.get("logcontent").contains("network down")));

        click(R.id.tv_naver);
        OAuthLogin.failNextLogin(OAuthErrorCode.SERVER_ERROR_ACCESS_DENIED, "denied");
        click(R.id.tv_naver);
        assertEquals(Arrays.asList(400004, 400000, 400004, 400000), heard.codes);
        assertEquals(logins, StandIns.GAME.requests("login").size());
        assertScreen(ChooseLoginDialog.class);
    }

    /** Facebook's share (link, photo), invite, gift, friends reach their listeners; logout asks, then signs out. */
    @Test
    public void facebookShareInviteGiftFriendsAndLogout() throws Exception {
        FacebookUser facebook = InnotechSDK.facebookUser;
        List<String> heard = new ArrayList<>();
        facebook.setLoginListener((code, message, model) -> heard.add("login " + code));
        facebook.login();
        Intent login = request(0xface);
        answer(login, Activity.RESULT_OK, FacebookActivity.loginResult(login, "me" + tag, "Mia", null));
        Host.until("login", () -> heard.contains("login 200"));

        facebook.setShareListener((code, message) -> heard.add("share " + code));
        facebook.share("Title", "About", "https://game.example/p/1", "https://game.example/p/1.png");
        Intent share = request(0xface + 1);
        assertEquals("Title", share.getStringExtra("contentTitle"));
        answer(share, Activity.RESULT_OK, FacebookActivity.shareResult());
        File photo = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        facebook.share(photo.getPath(), "https://game.example/p/2");
        share = request(0xface + 1);
        List<Bitmap> photos = share.getParcelableArrayListExtra("photos");
        assertEquals(4, photos.get(0).getWidth());
        answer(share, Activity.RESULT_CANCELED, null);

        facebook.setInviteListener((code, message) -> heard.add("invite " + code));
        facebook.invite("https://game.example/app", "https://game.example/app.png");
        answer(request(0xface + 7), Activity.RESULT_OK, FacebookActivity.inviteResult());

        facebook.setUhsdkGiftListener((code, message, result) -> heard.add("gift " + code + " " + result.getRequestRecipients()));
        facebook.sendGift("a rose", "friend" + tag, "rose-1");
        Intent gift = request(0xface + 4);
        answer(gift, Activity.RESULT_OK, FacebookActivity.gameRequestResult(gift));

        FacebookActivity.addFriend("me" + tag, "friend" + tag, "Finn");
        facebook.getFirends((code, message, friends) -> heard.add("friends " + code + " " + friends.contains("Finn")));
        Host.until("friends", () -> heard.size() == 6);
        assertEquals(Arrays.asList("login 200", "share 200", "share 400004", "invite 200",
                "gift 200 [friend" + tag + "]", "friends 200 true"), heard);

        facebook.logout();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Mia"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNull(AccessToken.getCurrentAccessToken());
        facebook.getFirends((code, message, friends) -> heard.add("friends " + code + " " + friends));
        Host.until("friends refused", () -> heard.size() == 7);
        assertEquals("signed out", "friends 400000 null", heard.get(6));
    }

    /** A bind that fails or is cancelled answers the bind screen, and the next sign-in is a login again. */
    @Test
    public void failedBindsAnswerTheBindScreenAndTheNextSignInLogsIn() throws Exception {
        InnotechSDK.setNaverEnabled(true);
        InnotechSDK.getInstance().init(game);
        String guest = "lcb" + tag;
        StandIns.GAME.register(guest, "123456", 1);
        Utils.saveOrUpdateUser(game, new AccountModel(guest, guest, "123456", 1, null, 1, System.currentTimeMillis()));
        LoginScreensTest.Heard heard = new LoginScreensTest.Heard();
        InnotechMethod.showLoginWindow(game, heard);
        Host.until("quick", () -> screen() instanceof QuickLoginDialog);
        click(R.id.btn_bind);
        Host.until("bind screen", () -> screen() instanceof BindDialog);

        click(R.id.tv_google);
        answer(request(9001), Activity.RESULT_CANCELED, GoogleSignInApi.cancelled());
        click(R.id.tv_facebook);
        answer(request(0xface), Activity.RESULT_CANCELED, null);
        click(R.id.tv_facebook);
        answer(request(0xface), Activity.RESULT_OK, FacebookActivity.errorResult("network down"));
        click(R.id.tv_facebook);
        Intent expired = request(0xface); // a token the Graph no longer takes
        answer(expired, Activity.RESULT_OK, FacebookActivity.loginResult(expired, "fb" + tag, "F", null)
                .putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, "EAAexpired"));
        OAuthLogin.failNextLogin(OAuthErrorCode.SERVER_ERROR_ACCESS_DENIED, "denied");
        click(R.id.tv_naver);
        Host.until("five answers", () -> heard.codes.size() == 5);
        assertEquals(Arrays.asList(400000, 400004, 400000, 400000, 400000), heard.codes);
        assertEquals(game.getString(R.string.uh_error_bind_facebook), heard.messages.get(3));
        assertScreen(BindDialog.class);

        click(R.id.iv_back);
        click(R.id.tv_other_login);
        heard.codes.clear();
        heard.messages.clear();
        click(R.id.tv_facebook);
        expired = request(0xface);
        answer(expired, Activity.RESULT_OK, FacebookActivity.loginResult(expired, "fb" + tag, "F", null)
                .putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, "EAAexpired"));
        heard.await(400000, "uh_error_facebook_login");
        click(R.id.tv_google);
        Intent google = request(9001);
        answer(google, Activity.RESULT_OK, GoogleSignInApi.signedIn(google, "gb" + tag, null, "G"));
        heard.await(200, "uh_enter_game");
        sentLogin("2");
        for (int type = 3; type <= 4; type++) {
            InnotechMethod.showLoginWindow(game, heard);
            Host.until("quick", () -> screen() instanceof QuickLoginDialog);
            click(R.id.tv_other_login);
            if (type == 3) {
                click(R.id.tv_facebook);
                Intent facebook = request(0xface);
                answer(facebook, Activity.RESULT_OK, FacebookActivity.loginResult(facebook, "fb" + tag, "F", null));
            } else {
                OAuthLogin.answerNextLogin("nb" + tag, "N", null);
                click(R.id.tv_naver);
            }
            heard.await(200, "uh_enter_game");
            sentLogin("" + type);
        }
    }

    /** The last login sent with this usertype, and its sign-in result. */
    private static JSONObject sentLogin(String usertype) throws Exception {
        assertEquals(usertype, last("login").form.get("usertype"));
        return new JSONObject(last("login").form.get("loginresult"));
    }
}
