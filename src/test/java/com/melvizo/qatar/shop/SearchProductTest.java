/*
 * Tests the product search grid: paging, text search, the category, brand, division and price
 * filters, and recovery when filter lists fail to load. setUp starts the backend and switches to
 * English before building the activity, so the first page request reaches the server and labels
 * compare as English. Tests wait through ShopTest's rows helper for an expected item count, and
 * settle gives late network answers time to land before a count is checked. Requests are made to
 * fail by appending to the shared Constant.API_BASE, and TestBackend.start brings them back.
 */
package com.melvizo.qatar.shop;

import static com.melvizo.qatar.TestBackend.waitFor;
import static com.melvizo.qatar.shop.ShopTest.row;
import static com.melvizo.qatar.shop.ShopTest.rows;
import static com.melvizo.qatar.shop.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.TestBackend;
import com.melvizo.qatar.activity.SearchProductActivity;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.util.LASession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchProductTest {
    /**
     * Built fresh for each test, so a search or filter never carries over into the next test.
     */
    private SearchProductActivity activity;
    /**
     * The product grid, kept for the row reads and scrolls that follow.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        TestBackend.start();
        LASession.getInstance().setLanguage(RuntimeEnvironment.getApplication(), "English");
        activity = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        grid = activity.findViewById(R.id.search_product_recycler_view);
    }

    @Test
    public void pagesSearchesAndReloads() {
        // The grid's first layout scrolls within reach of its end, which asks for the next page.
        rows(activity, R.id.search_product_recycler_view, 12);
        // Row 10 holds text only once the grid has been filled past its first layout.
        assertEquals("Non-scratch", text(row(grid, 10), R.id.description));

        EditText search = activity.findViewById(R.id.search_product_text);
        // One or two letters empty the list and send no request; the grid, told so, still scrolls.
        grid.layout(0, 0, 720, 400);
        search.setText("ri");
        grid.scrollBy(0, 400);
        // With only two letters the grid has no children, and scrolling that empty grid must not
        // fail.
        assertEquals(0, grid.getChildCount());
        // Three letters are enough to start a search, which returns the three rice items.
        search.setText("ric");
        rows(activity, R.id.search_product_recycler_view, 3);
        assertEquals("Long grain rice", text(row(grid, 0), R.id.description));

        // An empty query goes back to the whole list and pages it again up to row 10.
        search.setText("");
        rows(activity, R.id.search_product_recycler_view, 12);
        assertEquals("Non-scratch", text(row(grid, 10), R.id.description));
    }

    /** Lets answers still on their way land. */
    private static void settle() throws InterruptedException {
        // The sleep lets background requests finish, and idling then runs the callbacks they
        // posted to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQueryTypedOnShowsOnlyItsOwnResults() throws Exception {
        rows(activity, R.id.search_product_recycler_view, 12);
        EditText search = activity.findViewById(R.id.search_product_text);
        search.setText("ric");
        // Typing on quickly leaves the answer for "ric" possibly still in flight while "rice" is
        // asked for.
        search.setText("rice");
        rows(activity, R.id.search_product_recycler_view, 3);
        settle();
        // The count staying at 3 after settling shows that the slower "ric" answer did not add
        // rows to the later results.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void aFilterResultIsNotPagedWithTheWholeList() throws Exception {
        rows(activity, R.id.search_product_recycler_view, 12);
        EditText search = activity.findViewById(R.id.search_product_text);
        search.setText("ric");
        rows(activity, R.id.search_product_recycler_view, 3);
        // Opening the filter panel and then the category view loads the category choices.
        activity.findViewById(R.id.filter).performClick();
        activity.findViewById(R.id.category_view).performClick();
        RecyclerView choices = activity.findViewById(R.id.category_recycle_view);
        waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() > 1);
        // The whole list is asked for again, and a category picked before it comes.
        search.setText("");
        row(choices, 1).findViewById(R.id.item_text).performClick();
        rows(activity, R.id.search_product_recycler_view, 7);
        settle();
        // Scrolling far down would ask for another page if paging were still tied to the whole
        // list.
        grid.scrollBy(0, 2000);
        settle();
        // Seven shows that neither the late whole-list answer nor a page request changed the
        // category result.
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    /** Picks the given row of one filter sub-list and returns the products then shown. */
    private RecyclerView filterBy(int view, int list, int position, int shown) {
        activity.findViewById(R.id.filter).performClick();
        activity.findViewById(view).performClick();
        RecyclerView choices = activity.findViewById(list);
        // The wait needs more than position items, since the choices load asynchronously after the
        // sub-list opens.
        waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() > position);
        row(choices, position).findViewById(R.id.item_text).performClick();
        return rows(activity, R.id.search_product_recycler_view, shown);
    }

    @Test
    public void filtersByCategoryBrandDivisionAndPrice() {
        rows(activity, R.id.search_product_recycler_view, 12);
        filterBy(R.id.category_view, R.id.category_recycle_view, 1, 7);
        assertEquals("Household", ((TextView) activity.findViewById(R.id.txt_category)).getText().toString());
        assertEquals("Lemon scent", text(row(grid, 0), R.id.description));
        activity.findViewById(R.id.filter).performClick();
        activity.findViewById(R.id.list_back).performClick();
        // Leaving the filter panel with list_back keeps the category result of seven items.
        assertEquals(7, grid.getAdapter().getItemCount());

        filterBy(R.id.product_view, R.id.product_recycle_view, 1, 2);
        assertEquals("Full cream milk", text(row(grid, 0), R.id.description));

        filterBy(R.id.item_view, R.id.item_recycle_view, 0, 10);
        // The brand label keeps the earlier choice after the division is picked.
        assertEquals("Dune Dairy", ((TextView) activity.findViewById(R.id.txt_product)).getText().toString());
        assertEquals("Grocery", ((TextView) activity.findViewById(R.id.txt_item)).getText().toString());

        activity.findViewById(R.id.filter).performClick();
        activity.findViewById(R.id.price_view).performClick();
        row(activity.findViewById(R.id.price_recycle_view), 0).findViewById(R.id.item_text).performClick();
        // Position 0 of the price list is "Any Price", and picking it sets the label at once, with
        // no wait.
        assertEquals("Any Price", ((TextView) activity.findViewById(R.id.txt_price)).getText().toString());
    }

    @Test
    public void filterListsThatFailedOpenAgain() {
        rows(activity, R.id.search_product_recycler_view, 12);
        // Every answer is an error status while the three lists are opened.
        Constant.API_BASE += "/gone";
        activity.findViewById(R.id.filter).performClick();
        int[][] lists = {{R.id.category_view, R.id.category_recycle_view}, {R.id.product_view, R.id.product_recycle_view},
                {R.id.item_view, R.id.item_recycle_view}};
        for (int[] list : lists) {
            activity.findViewById(list[0]).performClick();
            // Each failed sub-list still gets an adapter, and the test waits for it before backing
            // out with onBackPressed.
            waitFor(() -> ((RecyclerView) activity.findViewById(list[1])).getAdapter() != null);
            activity.onBackPressed();
        }
        // Restarting the backend makes requests succeed again.
        TestBackend.start();
        // Each sub-list then loads and filters normally, so a failed load is asked for again on
        // the next open rather than kept.
        filterBy(R.id.category_view, R.id.category_recycle_view, 1, 7);
        filterBy(R.id.product_view, R.id.product_recycle_view, 1, 2);
        filterBy(R.id.item_view, R.id.item_recycle_view, 0, 10);
    }
}
