package com.melvizo.qatar.shop;

import static com.melvizo.qatar.TestBackend.waitFor;
import static com.melvizo.qatar.member.LaunchTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.TestBackend;
import com.melvizo.qatar.activity.FilterActivity;
import com.melvizo.qatar.activity.ProductViewActivity;
import com.melvizo.qatar.activity.ShoppingCategoryActivty;
import com.melvizo.qatar.activity.ShoppingSubCategoryActivity;
import com.melvizo.qatar.activity.ShoppingViewProductActivity;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.FilterItem;
import com.melvizo.qatar.util.LASession;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() {
        TestBackend.start();
        LASession.getInstance().setLanguage(RuntimeEnvironment.getApplication(), "English");
    }

    /** Waits until the list shows count rows and returns it. */
    static RecyclerView rows(Activity activity, int id, int count) {
        // Server answers are posted to the main looper, so waitFor idles it until the adapter
        // exists and holds count items. It fails the test after about 10 s.
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Without a measure and layout pass no view holders are bound, and
        // findViewHolderForAdapterPosition returns null. The 5000 px height lets every row these
        // tests use get laid out.
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void groupProductsSortFilterAndOpen() {
        ShoppingCategoryActivty categories = Robolectric.buildActivity(ShoppingCategoryActivty.class).setup().get();
        // The first category row is expected to open the group screen titled "Food".
        row(rows(categories, R.id.shopping_recycler_view, 2), 0).performClick();
        ShoppingSubCategoryActivity groups = next(categories, ShoppingSubCategoryActivity.class);
        assertEquals("Food", ((TextView) groups.findViewById(R.id.shopping_category_title)).getText().toString());
        row(rows(groups, R.id.category_recycler_view, 2), 0).performClick();
        // The click on a group row starts the product screen only after a server answer, so the
        // test waits for that start before calling next.
        waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null);

        ShoppingViewProductActivity products = next(groups, ShoppingViewProductActivity.class);
        // The seeded group shows 3 products, with "Brown Rice 1kg" first in the server's order.
        RecyclerView grid = rows(products, R.id.product_recycler_view, 3);
        assertEquals("3 results", ((TextView) products.findViewById(R.id.product_count)).getText().toString());
        assertEquals("Brown Rice 1kg", text(row(grid, 0), R.id.description));

        products.findViewById(R.id.sort).performClick();
        // ShadowPopupMenu keeps the last menu shown; calling its listener directly stands in for
        // the user picking high to low.
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.high_to_low));
        // The re-sorted list can arrive later, so the test waits until row 0 is "Basmati Rice
        // 5kg". After that, "Brown Rice 1kg" is last at position 2.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && text(row(grid, 0), R.id.description).equals("Basmati Rice 5kg"));
        assertEquals("Brown Rice 1kg", text(row(grid, 2), R.id.description));

        products.findViewById(R.id.filter).performClick();
        FilterActivity filter = next(products, FilterActivity.class);
        // Picking the first filter title loads its 3 choices. Choosing the second choice makes
        // that title show "Dune Dairy".
        row(rows(filter, R.id.filter_recycle_view, 2), 0).performClick();
        row(rows(filter, R.id.filter_item_recycle_view, 3), 1).findViewById(R.id.item_text).performClick();
        assertEquals("Dune Dairy", text(row(filter.findViewById(R.id.filter_recycle_view), 0), R.id.txt_selected_item));
        filter.findViewById(R.id.btn_view).performClick();

        ShoppingViewProductActivity filtered = next(filter, ShoppingViewProductActivity.class);
        // The filtered screen is a new ShoppingViewProductActivity, and its grid holds only the 2
        // matching products.
        RecyclerView brandGrid = rows(filtered, R.id.product_recycler_view, 2);
        assertEquals("Fresh Milk 1L", text(row(brandGrid, 0), R.id.description));
        assertEquals("Halloumi Cheese 250g", text(row(brandGrid, 1), R.id.description));

        row(brandGrid, 1).performClick();
        ProductViewActivity product = next(filtered, ProductViewActivity.class);
        // No member is signed in for this test, and the product screen hides the wish-list button
        // and the quantity controls.
        assertEquals(View.GONE, product.findViewById(R.id.add_to_wishlist_btn).getVisibility());
        assertEquals(View.GONE, product.findViewById(R.id.qty_layout).getVisibility());
    }

    @Test
    public void groupKeepsItsProductsWhenSortingOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String list = new Gson().toJson(LARestAdapter.createServiceWithoutAuth(ProductService.class, context)
                .getProductByProductGroup(1, "a").execute().body());
        Intent intent = new Intent(context, ShoppingViewProductActivity.class).putExtra("from", "SubCategory")
                .putExtra("Category", "{\"categoryId\":1}").putExtra("products", list).putExtra("SubCategoryId", 1);
        ShoppingViewProductActivity products = Robolectric.buildActivity(ShoppingViewProductActivity.class, intent).setup().get();
        RecyclerView grid = rows(products, R.id.product_recycler_view, 3);
        // A null active network makes the device look offline before the sort is chosen.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        products.findViewById(R.id.sort).performClick();
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.high_to_low));
        // No waiting is done: right after the offline sort, the grid still holds all 3 products
        // with "Brown Rice 1kg" first.
        assertEquals("Brown Rice 1kg", text(row(grid, 0), R.id.description));
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void oneFilterChoiceAtATimeAndClearAll() {
        // Only English titles are set; the choices for each title come from the server (3 for the
        // first title, 2 for the second, as waited for below).
        ArrayList<FilterItem> filters = new ArrayList<>();
        for (String title : new String[]{"Brand", "Division"}) {
            FilterItem item = new FilterItem();
            item.setTitleEng(title);
            filters.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("filters", filters).putExtra("Category", "{\"categoryId\":1}").putExtra("SubCategoryId", 1);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        RecyclerView titles = rows(filter, R.id.filter_recycle_view, 2);
        row(titles, 0).performClick();
        row(rows(filter, R.id.filter_item_recycle_view, 3), 0).findViewById(R.id.item_text).performClick();
        row(titles, 1).performClick();
        row(rows(filter, R.id.filter_item_recycle_view, 2), 1).findViewById(R.id.item_text).performClick();
        // Choosing under the second title cleared the first title's choice, so only one choice is
        // held at a time.
        assertEquals("", text(row(titles, 0), R.id.txt_selected_item));
        assertEquals("Fresh", text(row(titles, 1), R.id.txt_selected_item));

        filter.findViewById(R.id.txt_clear_all).performClick();
        assertEquals("", text(row(titles, 1), R.id.txt_selected_item));
        // With every choice cleared, View finishes the filter screen and starts no other screen.
        filter.findViewById(R.id.btn_view).performClick();
        assertTrue(filter.isFinishing());
        assertNull(shadowOf(filter).getNextStartedActivity());
    }
}
