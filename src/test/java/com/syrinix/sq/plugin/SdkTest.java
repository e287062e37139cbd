package com.syrinix.sq.plugin;

import static com.syrinix.sq.AppActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.syrinix.sq.AppActivity;
import com.yinhu.sdk.IYHActivitySDKListener;
import com.yinhu.sdk.YHSDK;
import com.yinhu.sdk.verify.UToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Lua side's calls into Sdk, as AppActivity sets it up; what the stand-ins got is read from their logs. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private static final int HANDLER = 5;

    private IYHActivitySDKListener listener;

    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Sdk.setCallback(HANDLER);
        // This is the listener Sdk.initSdk registered during onCreate. Tests call it directly in
        // place of callbacks from the SDK.
        listener = YHSDK.getInstance().getSDKListener();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSendsEachSignInsTokenAndSuidToLua() {
        Pattern signIn = Pattern.compile("login userID=\\d+ suid=(\\S+) token=(\\S+)");
        for (int i = 0; i < 2; i++) {
            Sdk.login();
            idle();
        }
        List<String> signIns = logged("YinHuUser");
        assertEquals(2, signIns.size());
        String[] expected = new String[2];
        for (int i = 0; i < 2; i++) {
            Matcher m = signIn.matcher(signIns.get(i));
            assertTrue(signIns.get(i), m.matches());
            // Two logins give user ids 1 and 2 with random tokens. Lua receives LOGIN|token|suid,
            // so for the first login that is "5 LOGIN|<uuid>|local1", with the token ahead of the
            // suid, the reverse of the order in the sign-in log.
            expected[i] = HANDLER + " LOGIN|" + m.group(2) + "|" + m.group(1);
        }
        // Different tokens prove that each Lua message came from its own sign-in and not from the
        // first one sent twice.
        assertFalse(expected[0].equals(expected[1]));
        assertEquals(Arrays.asList(expected), logged("Cocos2dxLuaJavaBridge"));
        // Analytics gets one login entry per sign-in, and it carries a fixed string rather than
        // the user id.
        assertEquals(Collections.nCopies(2, "login SDK登录成功的统计"), logged("YinHuAnalytics"));
    }

    @Test
    public void failedAuthSendsNothingToLua() {
        // With suc false, the token is dropped and Lua receives no LOGIN message.
        listener.onAuthResult(new UToken(false, 1, "local1", "token"));
        idle();
        assertEquals(Collections.emptyList(), logged("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void logoutAndSwitchAccountReachLuaAsQuitLogin() {
        listener.onLogout();
        listener.onSwitchAccount();
        listener.onSwitchAccount("local2");
        idle();
        // Three different callbacks all map to the same QUIT_LOGIN message, which has no payload.
        assertEquals(Collections.nCopies(3, HANDLER + " QUIT_LOGIN"), logged("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void onlyResultCodeEightLogsAnalyticsOut() {
        listener.onResult(7, "seven");
        idle();
        assertEquals(Collections.emptyList(), logged("YinHuAnalytics"));
        listener.onResult(8, "eight");
        idle();
        // Only result code 8 leads to an analytics logout; code 7 stands for any other code and
        // logs nothing.
        assertEquals(Collections.singletonList("logout"), logged("YinHuAnalytics"));
    }

    @Test
    public void payLooksTheFeeIdUpByProductAndPrice() {
        // Price 6 with productID 1 gives diamond_60 and buyNum 60, and analytics gets the same
        // pair as "pay 6 60". Price 68 with productID 3 gives diamond_680 and buyNum 680. The
        // role, server id and extension come from the arguments, while coinNum 100, the product
        // name and description and the server name are not among them.
        Sdk.pay(6, 1, "sign", 1, "101", "2", "r1", "Ann", "order-1");
        Sdk.pay(68, 3, "sign", 1, "102", "2", "r2", "Bob", "order-2");
        List<String> orders = logged("YinHuPay");
        assertEquals(2, orders.size());
        assertEquals("pay buyNum=60 coinNum=100 extension=order-1 price=6 productId=diamond_60 productName=钻石"
                + " productDesc=购买钻石元宝 roleId=r1 roleLevel=1 roleName=Ann serverId=101 serverName=测试 vip=vip0",
                orders.get(0));
        assertTrue(orders.get(1), orders.get(1).startsWith("pay buyNum=680 coinNum=100 extension=order-2 price=68"
                + " productId=diamond_680 "));
        assertEquals(Arrays.asList("pay 6 60", "pay 68 680"), logged("YinHuAnalytics"));
    }

    @Test
    public void payWithAKeyThatFeeInfoLacksSendsProductIdZero() {
        // productID 6 with price 6 packs to "6000006", which feeInfo.txt does not hold.
        Sdk.pay(6, 6, "sign", 1, "101", "2", "r1", "Ann", "order-3");
        assertTrue(logged("YinHuPay").get(0).contains(" price=6 productId=0 "));
    }

    @Test
    public void submitLoginGameRoleHandsTheRoleDataToTheSdk() {
        // dataType takes the sixth argument (2, then 9), and roleLevel turns from 30 into the
        // string "30". moneyNum stays 0 and others stays VIP0 whatever is passed; the prefix check
        // leaves gameName out.
        Sdk.submitLoginGameRole("r1", "Ann", 30, "101", "Zone one", 2, "mage");
        Sdk.submitLoginGameRole("r2", "Bob", 7, "202", "Zone two", 9, "knight");
        List<String> roles = logged("YinHuUser");
        assertTrue(roles.get(0), roles.get(0).startsWith("submitExtraData dataType=2 serverID=101"
                + " serverName=Zone one roleID=r1 roleName=Ann roleLevel=30 moneyNum=0 roleGameName=mage others=VIP0 "));
        assertTrue(roles.get(1), roles.get(1).startsWith("submitExtraData dataType=9 serverID=202"
                + " serverName=Zone two roleID=r2 roleName=Bob roleLevel=7 moneyNum=0 roleGameName=knight others=VIP0 "));
    }

    @Test
    public void exitShowsTheGamesDialogAndCancelKeepsTheGame() {
        // Exit is shown as the game's own dialog. Pressing the negative button closes it without
        // calling the engine's end or terminateProcess, and without the SDK's exit.
        Sdk.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.emptyList(), logged("Cocos2dxHelper"));
        assertEquals(Collections.emptyList(), logged("YinHuUser"));
    }

    @Test
    public void featureQueriesAnswerLoginAndPayOnly() {
        // The supported list is a pipe-separated string naming only login and pay, and exit is
        // reported as unsupported.
        assertEquals("login|pay", Sdk.getSupportList());
        assertFalse(Sdk.isUserSupport("exit"));
    }
}
