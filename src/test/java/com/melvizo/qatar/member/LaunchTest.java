/*
 * Each test builds activities with Robolectric, taps views or drawer entries, and follows started
 * intents with next. That helper checks the target class and builds the activity from the same
 * intent so its extras arrive. Server replies and dialog clicks are delivered on the main looper,
 * so tests idle it or use waitFor before asserting. The backend is reseeded before each test, and
 * leftover timer threads are cancelled after it, so a dashboard's slider cannot post into the next
 * test. The static next and tap helpers are reused by the other test classes.
 */
package com.melvizo.qatar.member;

import static com.melvizo.qatar.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.melvizo.qatar.R;
import com.melvizo.qatar.TestBackend;
import com.melvizo.qatar.activity.ChangeLanguageActivity;
import com.melvizo.qatar.activity.LocationActivity;
import com.melvizo.qatar.activity.MainActivity;
import com.melvizo.qatar.activity.MyCardActivity;
import com.melvizo.qatar.activity.PointsActivity;
import com.melvizo.qatar.activity.PromotionCategoryActivity;
import com.melvizo.qatar.activity.RegisterActivity;
import com.melvizo.qatar.activity.SearchProductActivity;
import com.melvizo.qatar.activity.SettingsActivity;
import com.melvizo.qatar.activity.ShoppingCategoryActivty;
import com.melvizo.qatar.activity.SplashActivity;
import com.melvizo.qatar.activity.TermsAndConditionsActivity;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.util.LASession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.backend.BackendServer;

/** Launch, language, dashboard, drawer, settings, terms, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so a slider timer never carries over into the
        // next test's setup.
        TestBackend.cancelTimers();
    }

    @Before
    public void setUp() {
        // Reseeding drops anything an earlier test changed on the server, such as the served app
        // version or new sign-ups.
        server = TestBackend.start();
    }

    /**
     * Consumes the next started intent, asserts its target class and builds that activity from the
     * same intent; if nothing was started, it fails with a NullPointerException.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a dialog button; AlertDialog hands the tap to its listener through the main looper. */
    static void tap(Dialog dialog, int button) {
        // android.R.id.button1 and button2 are the AlertDialog's positive and negative buttons.
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity dashboard() {
        // English is stored before the build, so the dashboard is created with English texts.
        LASession.getInstance().setLanguage(context, "English");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void drawerItem(Activity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.main_drawer);
        // performIdentifierAction runs the item as a tap would, reaching the drawer's selection
        // listener without opening the drawer.
        drawer.getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void firstLaunchPicksLanguageThenDashboardShowsPromotions() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time let the splash delay pass, after which the splash must be
        // finishing and must have started the language screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        ChangeLanguageActivity language = next(splash, ChangeLanguageActivity.class);
        language.findViewById(R.id.btn_english).performClick();
        // Picking English stores both the language and the country id from Constant.
        assertEquals("English", LASession.getInstance().getLanguage(context));
        assertEquals(Constant.CountryID, LASession.getInstance().getCountryId(context));

        MainActivity main = next(language, MainActivity.class);
        ViewPager slider = main.findViewById(R.id.slider_pager);
        LinearLayout dots = main.findViewById(R.id.lmg_dots);
        // The slider's adapter and its three dots appear only once the promotions reply is
        // handled, so the test waits for both.
        waitFor(() -> slider.getAdapter() != null && dots.getChildCount() == 3);
        assertEquals(3, slider.getAdapter().getCount());
        // A first launch on the default seeded data must raise no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void arabicChoiceChangesLocaleAndServedTexts() {
        MainActivity main = dashboard();
        main.findViewById(R.id.change_language).performClick();
        ChangeLanguageActivity language = next(main, ChangeLanguageActivity.class);
        language.findViewById(R.id.btn_arabic).performClick();
        // Choosing Arabic starts a new dashboard, and its resources must carry the ar locale.
        main = next(language, MainActivity.class);
        assertEquals("ar", main.getResources().getConfiguration().locale.getLanguage());
        NavigationView drawer = main.findViewById(R.id.main_drawer);
        // The sign-in entry's title must come from the Arabic resources, compared with escaped
        // text.
        assertEquals("\u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644", drawer.getMenu().findItem(R.id.menu_signin).getTitle().toString());

        drawerItem(main, R.id.menu_terms_condition);
        TermsAndConditionsActivity terms = next(main, TermsAndConditionsActivity.class);
        WebView web = terms.findViewById(R.id.webView1);
        // The terms page arrives from the server and is loaded with loadDataWithBaseURL, so the
        // test waits for that call before checking the Arabic text.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("\u0627\u0644\u0646\u0642\u0627\u0637"));
    }

    @Test
    public void newerServedVersionPromptsUpdateForcedOrLaterIsRemembered() {
        server.setApkVersion("3.9", true);
        dashboard();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        // A forced prompt has no negative button, and back does not dismiss it.
        assertEquals(View.GONE, forced.findViewById(android.R.id.button2).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        server.setApkVersion("3.9", false);
        dashboard();
        // Waiting for any dialog other than the forced one skips that stale dialog, which is still
        // the latest until the new dashboard shows its own.
        waitFor(() -> ShadowDialog.getLatestDialog() != forced);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.upgrade_app_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tap(dialog, android.R.id.button2);
        // The negative button must record in the session that the prompt was answered.
        assertTrue(LASession.getInstance().getSavedVersionDialogStatus(context));
    }

    @Test
    public void servedVersionComparesByDottedParts() {
        // 3.10 has a two-digit part and 3.8.1 has three parts, and each must raise its own dialog,
        // the second detected as any dialog other than the first.
        server.setApkVersion("3.10", false);
        dashboard();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        server.setApkVersion("3.8.1", false);
        dashboard();
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
    }

    /**
     * Counts live java.util.Timer threads by class name, the same test that cancelTimers uses.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().equals("java.util.TimerThread")).count();
    }

    @Test
    public void destroyedDashboardStopsItsSliderTimer() {
        // Waits until earlier timers are gone, so the count of one below belongs to this dashboard
        // alone.
        waitFor(() -> timerThreads() == 0);
        LASession.getInstance().setLanguage(context, "English");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, timerThreads());
        main.destroy();
        // The timer thread exits only after it is cancelled, so the test waits instead of
        // asserting at once.
        waitFor(() -> timerThreads() == 0);
    }

    @Test
    public void withoutNetworkDashboardOffersSettingsAndSendsNoRequest() throws Exception {
        // Setting no active network makes the dashboard treat the device as offline from creation.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = dashboard();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.want_to_change_setting), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Half a second of real time plus an idle would let a reply land if one had been
        // requested, and the slider still having no adapter shows none was.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ViewPager) main.findViewById(R.id.slider_pager)).getAdapter());
    }

    @Test
    public void tilesOpenTheirScreensAndCardFollowsSignIn() {
        MainActivity main = dashboard();
        // Tiles and the screens they must open are paired by index.
        int[] tiles = {R.id.left_top_layout, R.id.right_top_layout, R.id.left_bottom_layout, R.id.shop_layout, R.id.image_home};
        Class<?>[] screens = {MyCardActivity.class, PromotionCategoryActivity.class, LocationActivity.class,
                ShoppingCategoryActivty.class, SearchProductActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // After sign-in, the card tile must lead to the points screen and pass the session's
        // barcode.
        TestBackend.signIn(context);
        main.findViewById(R.id.left_top_layout).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(PointsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("634000000001", card.getStringExtra("barcode"));
    }

    @Test
    public void drawerGatesMemberEntriesAndOpensOthers() {
        MainActivity main = dashboard();
        drawerItem(main, R.id.menu_transaction_history);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCardActivity.class.getName(), intent.getComponent().getClassName());
        // While signed out, a member entry sends the user to the card screen, with from set to
        // signin.
        assertEquals("signin", intent.getStringExtra("from"));
        drawerItem(main, R.id.menu_setting);
        next(main, SettingsActivity.class);
    }

    @Test
    public void chosenThemeColoursTheDrawer() {
        MainActivity main = dashboard();
        drawerItem(main, R.id.menu_setting);
        SettingsActivity settings = next(main, SettingsActivity.class);
        RecyclerView themes = settings.findViewById(R.id.theme_recycle_view);
        // Idle lets the theme list fill before its four entries are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, themes.getAdapter().getItemCount());
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        // Confirming the first theme stores theme 1 in the session.
        assertEquals(1, LASession.getTheme(context));

        // Confirming also starts a new dashboard, whose drawer background must be the green accent
        // colour.
        main = next(settings, MainActivity.class);
        ColorDrawable background = (ColorDrawable) main.findViewById(R.id.main_drawer).getBackground();
        assertEquals(ContextCompat.getColor(context, R.color.primaryAccent_green), background.getColor());
    }

    @Test
    public void registerTermsLinkShowsServedText() {
        LASession.getInstance().setLanguage(context, "English");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(context, RegisterActivity.class).putExtra("type", "become_member")).setup().get();
        TextView link = register.findViewById(R.id.terms_text);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        TermsAndConditionsActivity terms = next(register, TermsAndConditionsActivity.class);
        WebView web = terms.findViewById(R.id.webView1);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("Points are personal"));
        terms.onBackPressed();
        // Back on terms opened from registration finishes the screen and starts nothing.
        assertTrue(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }

    @Test
    public void signOutReturnsDrawerToSignIn() {
        // Signed in before the dashboard is built, so the drawer greets the member.
        TestBackend.signIn(context);
        MainActivity main = dashboard();
        NavigationView drawer = main.findViewById(R.id.main_drawer);
        // The expected title has two spaces between the greeting and the name.
        assertEquals("Hi  Mariam", drawer.getMenu().findItem(R.id.menu_signin).getTitle().toString());
        // Scrolled to its end, the menu's last entry (Terms & Conditions) lies above the sign-out row.
        RecyclerView menu = drawer.findViewById(com.google.android.material.R.id.design_navigation_view);
        // The last entry is scrolled into view and laid out by idle. Its bottom plus the list's
        // top is compared with the sign-out row's top, so the row must not cover that entry.
        int last = menu.getAdapter().getItemCount() - 1;
        menu.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        View row = drawer.findViewById(R.id.signout_layout);
        assertTrue(menu.getTop() + menu.getLayoutManager().findViewByPosition(last).getBottom() <= row.getTop());
        drawer.findViewById(R.id.sign_out).performClick();
        // Sign-out resets the stored user id to -1 and starts the card screen, whose drawer offers
        // sign-in again.
        assertEquals(-1, LASession.getInstance().getUserId(context));
        MyCardActivity card = next(main, MyCardActivity.class);
        drawer = card.findViewById(R.id.main_drawer);
        assertEquals(context.getString(R.string.sign_in), drawer.getMenu().findItem(R.id.menu_signin).getTitle().toString());
    }
}
