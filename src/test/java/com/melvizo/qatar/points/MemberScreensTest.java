/*
 * Exercises the signed-in member's screens against the stub backend: the points card, the voucher
 * tabs, transactions, notifications, empty states for a card with no history, and the contact
 * form. Each test builds its activity with Robolectric, polls with waitFor until the asynchronous
 * answers have reached the views, and then reads the text of rows and fields. The shared setUp
 * starts the backend, signs in and switches the session to English, in that order, so every screen
 * loads as the seeded member with English strings. The static row helper is also used by the other
 * screen tests to reach a laid-out list row.
 */
package com.melvizo.qatar.points;

import static com.melvizo.qatar.shop.ShopTest.text;
import static com.melvizo.qatar.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.melvizo.qatar.R;
import com.melvizo.qatar.TestBackend;
import com.melvizo.qatar.activity.ContactUsActivity;
import com.melvizo.qatar.activity.NotificationActivity;
import com.melvizo.qatar.activity.PointsActivity;
import com.melvizo.qatar.activity.RedeemHistoryActivity;
import com.melvizo.qatar.activity.TransactionHistoryActivity;
import com.melvizo.qatar.adapter.NotificationAdapter;
import com.melvizo.qatar.util.LASession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.BackendServer;

/** Card and points, vouchers, transactions, notifications and contact us for the seeded member. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {
    /**
     * Application context shared by the session calls, the sign-in and the intents, so all of them
     * act on the same stored session.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so the contact test can read what the backend received from the form.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before signIn, which talks to it, and before any activity is
        // built, since each screen requests its data as soon as it is created.
        server = TestBackend.start();
        TestBackend.signIn(context);
        // English is fixed here because the assertions compare literal English strings such as
        // "Active" and "Used".
        LASession.getInstance().setLanguage(context, "English");
    }

    /** The row view at position, once the list has laid it out. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The adapter is checked for null first because screens attach it only once their request
        // has answered.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pointsScreenShowsCardBalanceRuleAndMessage() {
        // The card number comes in as the "barcode" extra, and the screen draws its barcode image
        // from it.
        Intent intent = new Intent(context, PointsActivity.class).putExtra("barcode", "634000000001");
        PointsActivity points = Robolectric.buildActivity(PointsActivity.class, intent).setup().get();
        View screen = points.findViewById(R.id.drawer_layout);
        Button vouchers = points.findViewById(R.id.btn_my_coupons);
        // The message text and the visible voucher button are the last parts to fill, so waiting
        // on both means every field read below has already been set.
        waitFor(() -> text(screen, R.id.message_txt).length() > 0 && vouchers.getVisibility() == View.VISIBLE);

        // A rendered barcode shows up as a bitmap drawable with a nonzero width.
        assertTrue(((BitmapDrawable) ((ImageView) points.findViewById(R.id.barcode_image)).getDrawable()).getBitmap().getWidth() > 0);
        assertEquals("500", text(screen, R.id.point_value));
        // The description opens with the currency value of the 500-point balance, shown as "=
        // 5.00QAR, ".
        assertTrue(text(screen, R.id.point_description).startsWith("= 5.00QAR, "));
        assertTrue(text(screen, R.id.point_description).contains(" 2500.0 "));
        assertEquals("500 points will expire on 2031-03-31", text(screen, R.id.expiry_point_info));
        assertEquals("Collect points on every purchase.", text(screen, R.id.message_txt));
        // The button text carries the voucher count; " 1 " matches the single active voucher that
        // the next test finds in the Active tab.
        assertTrue(vouchers.getText().toString().contains(" 1 "));

        vouchers.performClick();
        // getNextStartedActivity takes the intent out of the shadow's queue, so a second read
        // would not see it.
        assertEquals(RedeemHistoryActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redeemHistoryTabsListActiveAndUsedVouchers() {
        RedeemHistoryActivity history = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get();
        TabLayout tabs = history.findViewById(R.id.redeem_tabs);
        // Each tab's label sits in its custom view's custom_text, not in the tab's own text.
        assertEquals("Active", text(tabs.getTabAt(0).getCustomView(), R.id.custom_text));
        assertEquals("Used", text(tabs.getTabAt(1).getCustomView(), R.id.custom_text));

        View active = row(history, R.id.active_recycler_view, 0);
        assertEquals("V634000101", text(active, R.id.txt_barcode));
        assertEquals("25", text(active, R.id.point_value));
        assertEquals("31, Dec 2030", text(active, R.id.expiry_date));
        // Selecting the Used tab before asking for its row is what makes the inactive list load
        // and lay out its first row.
        tabs.getTabAt(1).select();
        assertEquals("V634000102", text(row(history, R.id.inactive_recycler_view, 0), R.id.txt_barcode));
        // Switching tabs leaves the Active list as it was, still holding exactly one voucher.
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.active_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void transactionsListWithFormattedDates() {
        TransactionHistoryActivity transactions = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        View newest = row(transactions, R.id.transaction_history_recycler_view, 0);
        assertEquals("INV-1002", text(newest, R.id.title));
        // The rows follow the server's order, and each date is reformatted into dash-separated
        // two-digit fields with a four-digit year.
        assertEquals("02-09-2025", text(newest, R.id.date));
        assertEquals("200", text(newest, R.id.amount));
        assertEquals("10-03-2025", text(row(transactions, R.id.transaction_history_recycler_view, 1), R.id.date));
    }

    @Test
    public void notificationsList() {
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View voucherReady = row(notifications, R.id.activity_message_recycler_view, 0);
        assertEquals("Your 25 QAR voucher is ready.", text(voucherReady, R.id.title));
        // A tapped row reaches the list's item listener.
        int[] tapped = {-1};
        ((NotificationAdapter) ((RecyclerView) notifications.findViewById(R.id.activity_message_recycler_view)).getAdapter())
                .setOnItemClickListener((holder, position) -> tapped[0] = position);
        // The listener is replaced after the row was bound, so the click reaching it shows that
        // the adapter reads its current listener when the tap happens.
        voucherReady.performClick();
        assertEquals(0, tapped[0]);
    }

    @Test
    public void cardWithoutHistoryShowsEmptyViews() {
        // Storing a different card number before the screens are built makes all three of them
        // request the history of a card that has none.
        LASession.getInstance().setBarcode(context, "634000000099");
        Activity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        Activity transactions = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        Activity vouchers = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get();
        // Each pair is the empty-state view and the list layout it replaces, indexed the same way
        // as screens below.
        int[][] emptyAndList = {
                {R.id.activity_message_list_empty, R.id.activity_message_total_layout},
                {R.id.transaction_history_list_empty, R.id.transaction_history_total_layout},
                {R.id.active_list_empty, R.id.active_total_layout},
                {R.id.inactive_list_empty, R.id.inactive_total_layout}};
        // vouchers appears twice because one voucher activity holds both the active and the
        // inactive lists.
        Activity[] screens = {notifications, transactions, vouchers, vouchers};
        for (int i = 0; i < screens.length; i++) {
            View empty = screens[i].findViewById(emptyAndList[i][0]);
            // The empty view appears only once the request has come back empty, so the wait has to
            // come before the GONE check.
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screens[i].findViewById(emptyAndList[i][1]).getVisibility());
        }
    }

    @Test
    public void contactUsPrefillsValidatesAndSubmits() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        Spinner stores = contact.findViewById(R.id.store_spinner);
        Spinner subjects = contact.findViewById(R.id.query_spinner);
        EditText name = contact.findViewById(R.id.txt_name);
        EditText message = contact.findViewById(R.id.txt_message);
        // Both spinners reach four entries and the name field is filled only after the store list,
        // the subject list and the profile have all loaded.
        waitFor(() -> stores.getCount() == 4 && subjects.getCount() == 4 && name.length() > 0);
        // Position 1 holds the first real store, so position 0 is an entry that does not count as
        // a choice.
        assertEquals("Doha Corniche", stores.getItemAtPosition(1));
        assertEquals("Feedback", subjects.getItemAtPosition(1));
        assertEquals("Mariam", name.getText().toString());
        assertEquals("mariam@example.com", text(contact.findViewById(R.id.drawer_layout), R.id.txt_email));
        assertEquals("555 12345", text(contact.findViewById(R.id.drawer_layout), R.id.txt_phone_number));

        message.setText("Great store");
        contact.findViewById(R.id.contact_us_submit).performClick();
        // With the store spinner still at position 0, the form stops at the select-store check
        // even though a message was typed.
        assertEquals(contact.getString(R.string.please_select_store), ShadowToast.getTextOfLatestToast());

        // In this seed data, position 2 is sent as storeId 2, as the last assertion checks.
        stores.setSelection(2);
        subjects.setSelection(1);
        // Idling runs the selection callbacks, so the activity has recorded both choices before
        // submit is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // A submission the server refuses (the session's token no longer holds) keeps the message.
        TestBackend.start();
        contact.findViewById(R.id.contact_us_submit).performClick();
        waitFor(() -> contact.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // A failed send shows the try-again toast and leaves the typed message in place, so the
        // user can send it again.
        assertEquals("Great store", message.getText().toString());

        // Signing in again gives a valid session, so the same form, still filled, now goes
        // through.
        TestBackend.signIn(context);
        contact.findViewById(R.id.contact_us_submit).performClick();
        waitFor(() -> contact.getString(R.string.feedback_send_toast).equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the message field.
        assertEquals("", message.getText().toString());
        assertTrue(server.contactMessages().contains("\"message\":\"Great store\""));
        // The number sent has its space removed and a prefix added in front of the shown "555
        // 12345".
        assertTrue(server.contactMessages().contains("\"mobileNumber\":\"97455512345\""));
        assertTrue(server.contactMessages().contains("\"storeId\":2"));
    }
}
