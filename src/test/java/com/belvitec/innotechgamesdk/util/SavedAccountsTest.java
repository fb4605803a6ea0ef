package com.belvitec.innotechgamesdk.util;

import static com.belvitec.innotechgamesdk.apiservice.InnotechMethodTest.guestLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.solvarex.play.TQUnityContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandIns;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
    private TQUnityContext game;
    private int calls = 10;

    @Before
    public void setUp() {
        ConstantsValues.userModel = null;
        StandIns.GAME.setBoard(0, null, null, null, null);
        game = Host.launch();
    }

    /** The game's login; returns the SDK screen it opened. */
    private Dialog loginScreen() {
        game.login(TQUnityContext.newMap(), ++calls);
        Host.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void savedAccountIsOfferedAndUpdatedOrDeletedByNameAndType() {
        guestLogin(game);
        String name = ConstantsValues.userModel.getUsername();
        assertEquals("Guest-" + name, text(loginScreen(), R.id.tv_username));

        // the same account saved again is updated in place; the same name from Facebook is an account of its own
        Utils.saveOrUpdateUser(game, new AccountModel(name, name, "changed1", 1, null, 1, 1L));
        Utils.saveOrUpdateUser(game, new AccountModel(name, "Fb Player", null, 3, "{}", 0, 2L));
        List<AccountModel> rows = AccountModel.find(AccountModel.class, "USERNAME=?", name);
        assertEquals(2, rows.size());
        assertEquals("changed1", AccountModel.find(AccountModel.class, "USERNAME=? and USERTYPE=?", name, "1").get(0).getUserpass());
        Utils.deleteUser(game, name, "1");
        rows = AccountModel.find(AccountModel.class, "USERNAME=?", name);
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getUsertype());
    }

    @Test
    public void loginScreenCountsThisGamesAccountsAndOldPasswordAccountsNewestFirst() {
        // rows of other games and of older SDK versions (no app name) in the shared table
        AccountModel other = new AccountModel("othergame1", "othergame1", "secret1", 1, null, 0, 5L);
        other.setAppName("com.other.game");
        other.save();
        new AccountModel("oldgoogle1", "Old Google", null, 2, "{}", 0, 6L).save();
        Dialog screen = loginScreen();
        assertNotNull("choose-login screen", screen.findViewById(R.id.tv_tourists));
        screen.dismiss();

        new AccountModel("oldplayer1", "oldplayer1", "secret1", 1, null, 0, 3L).save();
        Utils.saveOrUpdateUser(game, new AccountModel("player01", "player01", "secret1", 1, null, 0, 4L));
        Utils.saveOrUpdateUser(game, new AccountModel("player02", "player02", "secret1", 1, null, 0, 2L));
        screen = loginScreen();
        assertEquals("player01", text(screen, R.id.tv_username));
        LinearLayout listed = screen.findViewById(R.id.ll_accounts);
        String[] expected = {"player01", "oldplayer1", "player02"};
        for (int i = 0; i < expected.length; i++) {
            // each account row (name at index 1) is followed by a divider except the last
            assertEquals(expected[i], ((TextView) ((LinearLayout) listed.getChildAt(2 * i)).getChildAt(1)).getText().toString());
        }
    }
}
