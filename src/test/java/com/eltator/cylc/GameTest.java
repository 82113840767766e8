/*
 * Gives the tests a running MainActivity, a fresh SdkServer and helpers that play both the game
 * and the player. Before each test it clears the captured output, nulls the SDK singletons' static
 * fields and starts the server; after each test it tears the activity down and stops the server. A
 * test calls startGame or launch first, then drives the game through fromGame and the screens
 * through find, click and screen. It polls with waitFor, which idles the main looper so that work
 * posted by network threads runs. Codes issued by the server are read back from System.out through
 * the copy made in the static block.
 */
package com.eltator.cylc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;
import com.eltator.gamesdk.widget.CodeEditView;

import com.eltator.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs MainActivity as Android does, with the server stand-in on this machine, and plays the game's side through the
 * Egret runtime stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * These are set by launch and read by every helper. They stay null until a test launches,
     * which stopServer and loginByAccount both check.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** What the program printed, where the server stand-in prints the codes it issues. */
    private static final StringBuffer printed = new StringBuffer();

    static {
        // Runs once per class loader and wraps the real System.out, so every byte still reaches it
        // and is also appended to printed. Each byte is cast to a char, so only single-byte output
        // is copied as written; that covers the ASCII text codeFor searches for.
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.append((char) b);
            }
        }, true));
    }

    @Before
    public void startServer() throws Exception {
        // Emptying the buffer before each test means codeFor can only find codes printed during
        // this test.
        printed.setLength(0);
        resetSingletons();
        // TwConnectSDK is a final singleton: a role that another test's game sent would still be there.
        TwConnectSDK.getInstance().setUserExtraDataString("");
        SdkServer.start(0);
    }

    @After
    public void stopServer() {
        if (controller != null) {
            // Lifecycle order is pause, stop, then destroy. Only the activity held in controller
            // is torn down, which is why tests that start the game twice destroy the first one
            // themselves.
            controller.pause().stop().destroy();
        }
        SdkServer.stop();
    }

    /** The SDK's singletons outlive a test in Robolectric's class loader: each test starts from none. */
    private static void resetSingletons() throws Exception {
        String[] names = {"com.eltator.gamesdk.TwAPI", "com.eltator.game.sdk.TWSDK", "com.eltator.game.sdk.connect.TwConnectSDK",
                "com.eltator.game.sdk.plugin.SDKPlugin", "com.eltator.gamesdk.status.TwBaseInfo",
                "com.eltator.gamesdk.internal.user.TwLoginControl", "com.eltator.gamesdk.internal.user.TwControlCenter",
                "com.eltator.gamesdk.floatView.TwFloatView", "com.eltator.gamesdk.statistics.util.Util",
                "com.eltator.gamesdk.internal.user.BindPhoneSwitchManager", "com.eltator.gamesdk.utils.TurnHideSensorUtils",
                "com.eltator.gamesdk.sql.utils.OrderDbUtils", "com.eltator.gamesdk.onelogin.TwOneLoginManager",
                "com.eltator.gamesdk.zxing.ZxingManager", "com.eltator.camera.ScanCamera"};
        for (String name : names) {
            // Only fields that are static, non-final and neither primitive nor String are nulled.
            // A static final field can't be set this way, a primitive can't take null, and String
            // constants are left as they are.
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                        && f.getType() != String.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Starts the activity; accepts the agreement if it shows, and waits until the game is entered. */
    protected MainActivity startGame() {
        launch();
        // The agreement dialog does not always appear, so the wait ends on either the dialog or an
        // entered game.
        waitFor(() -> agreement() != null || entered());
        if (agreement() != null) {
            click(agreement().getView(), "eltator_btn_accept");
        }
        waitFor(this::entered);
        return activity;
    }

    protected MainActivity launch() {
        // setup() takes the activity through creation up to resumed and visible, as a device would
        // on launch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected DialogFragment agreement() {
        return shown("TwAgreementDialog");
    }

    protected boolean entered() {
        // The game counts as entered once nativeAndroid exists and reports a loaded URL.
        return activity.nativeAndroid != null && activity.nativeAndroid.getUrl() != null;
    }

    protected List<String> sent() {
        return activity.nativeAndroid.sentToGame;
    }

    /** How many logins the game was told of. */
    protected long logins() {
        // Counts messages shaped like "ResLogin:<digits>:<text>". Two logins give 2 even when
        // other messages sit between them, and logout messages are not counted.
        return sent().stream().filter(m -> m.matches("ResLogin:\\d+:.+")).count();
    }

    protected boolean loggedIn() {
        return logins() > 0;
    }

    /** The game's JavaScript sends a message. */
    protected void fromGame(String name, String message) {
        // A false return is treated as having no handler under that name, and the test fails at
        // once.
        if (!activity.nativeAndroid.sendToNative(name, message)) {
            fail("no native interface " + name);
        }
        idle();
    }

    protected static void idle() {
        // Runs every task due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (running what network threads posted) until the condition holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms of wall-clock time, because network threads run in real time
        // whatever the looper's clock says.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that turns true on
            // the last pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep lets network threads make progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The last code the server stand-in issued for this phone or account, as it printed it. */
    protected static String codeFor(String phone) {
        // Scans all output captured in this test and keeps the last match, so after a resend the
        // newest code is returned. For example, the line "[server] code for 13800000000: 123456"
        // gives "123456".
        Matcher m = Pattern.compile("\\[server\\] code for " + phone + ": (\\d{6})").matcher(printed);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no code for " + phone, code);
        return code;
    }

    protected static void later(long millis) {
        // Advances the looper clock by the given time and runs the delayed tasks that fall due in
        // it. LoginTest uses 3000 ms to let the saved-login banner run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A dialog fragment that is shown under this tag, or null. */
    protected DialogFragment shown(String tag) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment counts as shown only if it is an added DialogFragment whose view exists, so
        // one that is still being added or already dismissed gives null.
        return f instanceof DialogFragment && f.isAdded() && f.getView() != null ? (DialogFragment) f : null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, String idName) {
        // getIdentifier returns 0 for an unknown name. That 0 becomes null, and the assertion then
        // fails with the id's name.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        T view = id == 0 ? null : (T) root.findViewById(id);
        assertNotNull(idName, view);
        return view;
    }

    protected static void click(View root, String idName) {
        find(root, idName).performClick();
        idle();
    }

    protected static void type(View root, String idName, String text) {
        ((EditText) find(root, idName)).setText(text);
    }

    protected static String text(View root, String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    /** The phone a new player logs in with (loginByPhone). */
    protected static final String PHONE = "13800000000";

    /** A new player logs in by phone and SMS code: the server quick-registers the account with the phone bound. */
    protected void loginByPhone() {
        startGame();
        fromGame("ReqLogin", "");
        View phone = screen(PhoneLoginView.class);
        ((EditText) find(phone, "eltator_phone_login_ev_phone")).setText(PHONE);
        click(phone, "eltator_rl_accept_agreement");
        click(phone, "eltator_phone_login_btn_get_code");
        // The code is typed once the app holds its session, that is once the resend countdown runs.
        waitFor(() -> visible(PhoneLoginCodeView.class) != null
                && ((TextView) find(visible(PhoneLoginCodeView.class), "eltator_phone_login_code_btn_send")).getText().toString().endsWith("s"));
        // The CodeEditView wraps an EditText, and the first one shown inside it receives the code.
        first(visible(CodeEditView.class), EditText.class).setText(codeFor(PHONE));
        waitFor(this::loggedIn);
    }

    /** The game asks for a login and the player goes on from the first screen to the account-and-password one. */
    protected View accountScreen() {
        fromGame("ReqLogin", "");
        // The first login screen may be either the fast-login view or the phone view.
        waitFor(() -> visible(FastLoginView.class) != null || visible(PhoneLoginView.class) != null);
        if (visible(FastLoginView.class) != null) {
            click(visible(FastLoginView.class), "eltator_fast_login_tv_more_choose");
        }
        click(screen(PhoneLoginView.class), "eltator_phone_login_tv_account");
        return screen(AccountLoginView.class);
    }

    /** The player logs in with an account and password (the game is started first if it isn't). */
    protected void loginByAccount(String name, String password) {
        if (activity == null) {
            startGame();
        }
        // The count is taken before the attempt, so a second login in the same test is told apart
        // from the first.
        long before = logins();
        View account = accountScreen();
        type(account, "eltator_account_login_ev", name);
        type(account, "eltator_account_login_ev_pwd", password);
        click(account, "eltator_rl_accept_agreement");
        click(account, "eltator_phone_login_btn");
        waitFor(() -> logins() > before);
    }

    /** The float button, as the player sees it on the game screen. */
    protected View floatButton() {
        View ball = floatButtonOrNull();
        assertNotNull("float button", ball);
        return ball;
    }

    protected View floatButtonOrNull() {
        // The float button is found by its label among the shown TextViews of the whole window.
        return first(activity.getWindow().getDecorView(), TextView.class, v -> "我的".contentEquals(((TextView) v).getText()));
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with no meta state; it is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    protected View openUserCentre() {
        View ball = floatButton();
        // A down and an up at the same point make a tap rather than a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        waitFor(() -> shown("HomeMenuDialogFragment") != null);
        return shown("HomeMenuDialogFragment").getView();
    }

    /** The page the user centre shows in its content frame. */
    protected Fragment page() {
        // The page is the child fragment that sits in the eltator_fl_content frame of the
        // user-centre dialog.
        return shown("HomeMenuDialogFragment").getChildFragmentManager()
                .findFragmentById(find(shown("HomeMenuDialogFragment").getView(), "eltator_fl_content").getId());
    }

    protected View page(String className) {
        // Waits until the page has the expected class and its view is actually shown, so a page
        // that is mid-switch is not returned.
        waitFor(() -> page() != null && page().getClass().getSimpleName().equals(className) && page().getView() != null
                && page().getView().isShown());
        return page().getView();
    }

    protected View visible(Class<? extends View> type) {
        // Gives null while no login dialog is shown.
        return shown("logindialog") == null ? null : first(shown("logindialog").getView(), type);
    }

    /** Waits until the login dialog shows a view of this type, and returns it. */
    protected View screen(Class<? extends View> type) {
        waitFor(() -> visible(type) != null);
        return visible(type);
    }

    protected static <T extends View> T first(View root, Class<T> type) {
        return first(root, type, v -> true);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T first(View root, Class<T> type, java.util.function.Predicate<View> test) {
        // Searches depth-first in child order. A view counts only if it is shown, meaning it and
        // all its ancestors are visible, so screens hidden inside the same dialog are skipped.
        if (type.isInstance(root) && root.isShown() && test.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void waitForToast(String part) {
        // String.valueOf turns a missing toast into "null", so the check keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
    }
}
