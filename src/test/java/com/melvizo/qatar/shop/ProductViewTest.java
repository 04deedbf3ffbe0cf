/*
 * Drives the product detail screen, reached by tapping the first search result, through quantity
 * changes and saving into wish lists. openFirstProduct opens search, waits for twelve rows and
 * builds the detail activity that the tap started. Each test first starts the stub backend; the
 * signed-in tests then read the saved lists back through ProductService, while the signed-out test
 * checks that adding sends the user to sign in. One test makes the lists request fail by changing
 * the shared Constant.API_BASE.
 */
package com.melvizo.qatar.shop;

import static com.melvizo.qatar.TestBackend.waitFor;
import static com.melvizo.qatar.member.LaunchTest.next;
import static com.melvizo.qatar.shop.ShopTest.row;
import static com.melvizo.qatar.shop.ShopTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.TestBackend;
import com.melvizo.qatar.activity.MyCardActivity;
import com.melvizo.qatar.activity.ProductViewActivity;
import com.melvizo.qatar.activity.SearchProductActivity;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.model.WishList;
import com.melvizo.qatar.util.LASession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The backend is started before any screen is built, because both the search list and the
        // detail screen load from it.
        TestBackend.start();
        LASession.getInstance().setLanguage(context, "English");
    }

    private ProductViewActivity openFirstProduct() {
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        // Twelve rows are waited for so that the list is filled before row 0 is tapped.
        row(rows(search, R.id.search_product_recycler_view, 12), 0).performClick();
        // next builds the ProductViewActivity that the tap on the search screen started.
        return next(search, ProductViewActivity.class);
    }

    @Test
    public void quantityAndSaveIntoNewAndExistingLists() throws Exception {
        TestBackend.signIn(context);
        ProductViewActivity product = openFirstProduct();
        TextView quantity = product.findViewById(R.id.item_quantity);
        product.findViewById(R.id.item_decrement).performClick();
        // Quantity does not go below 1: a decrement at 1 leaves it at 1.
        assertEquals("1", quantity.getText().toString());
        for (int i = 0; i < 3; i++) product.findViewById(R.id.item_increment).performClick();
        product.findViewById(R.id.item_decrement).performClick();
        // From 1, three increments give 4 and one decrement gives 3, the quantity later found
        // saved in both lists.
        assertEquals("3", quantity.getText().toString());

        product.findViewById(R.id.txt_add_wishlist).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView lists = popup.findViewById(R.id.wishlist_item);
        // The seeded member starts with exactly one list, so a count of 1 shows the popup's lists
        // have loaded.
        waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getItemCount() == 1);
        popup.findViewById(R.id.create_icon).performClick();
        ((EditText) popup.findViewById(R.id.list_name)).setText("Party");
        popup.findViewById(R.id.btn_add).performClick();
        // Creating "Party" adds a second row to the same popup list, so the list is refreshed in
        // place.
        waitFor(() -> lists.getAdapter().getItemCount() == 2);

        popup.findViewById(R.id.btn_add).performClick();
        // Pressing add with no list checked is refused with a toast.
        assertEquals(context.getString(R.string.please_select_atleast_one_item), ShadowToast.getTextOfLatestToast());
        row(lists, 0).findViewById(R.id.checkbok).performClick();
        row(lists, 1).findViewById(R.id.checkbok).performClick();
        popup.findViewById(R.id.btn_add).performClick();
        // After saving, the screen starts another activity, which marks that the add has finished
        // and the success toast can be read.
        waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
        assertEquals(context.getString(R.string.product_added_successfully), ShadowToast.getTextOfLatestToast());

        ProductService service = LARestAdapter.createServiceWithoutAuth(ProductService.class, context);
        // List 2 is the one just created; it holds only the rice product, at quantity 3.
        List<WishList> party = service.getWishListProducts(2).execute().body();
        assertEquals(1, party.size());
        assertEquals("Long grain rice", party.get(0).getProduct().getDescriptionEng());
        assertEquals(3, party.get(0).getQuantity());
        // The existing list 1 also received the product at the same quantity, so one add writes to
        // every checked list.
        assertEquals(3, service.getWishListProducts(1).execute().body().get(0).getQuantity());
    }

    @Test
    public void listRowsShowTheirOwnCheck() throws Exception {
        TestBackend.signIn(context);
        ProductService service = LARestAdapter.createServiceWithoutAuth(ProductService.class, context);
        // Together with the seeded list, fifteen more make sixteen rows, far more than fit on
        // screen, so scrolling has to reuse row views.
        for (int i = 0; i < 15; i++) {
            WishList list = new WishList();
            list.setListName("List " + i);
            list.setCreatedBy(1);
            service.createWishList(list).execute();
        }
        ProductViewActivity product = openFirstProduct();
        product.findViewById(R.id.txt_add_wishlist).performClick();
        RecyclerView lists = ShadowDialog.getLatestDialog().findViewById(R.id.wishlist_item);
        waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getItemCount() == 16);
        // A manual 720 by 300 layout keeps only a few rows attached; that is what makes
        // RecyclerView recycle views while scrolling.
        lists.measure(0, 0);
        lists.layout(0, 0, 720, 300);
        lists.getChildAt(0).findViewById(R.id.checkbok).performClick();
        // Row by row down the list, the checked row's view is used again for another row.
        for (int step = 0; step < 10; step++) {
            // Each step scrolls by exactly one row height, so the checked first row leaves the
            // screen and its view is reused further down.
            lists.scrollBy(0, lists.getChildAt(0).getHeight());
            for (int i = 0; i < lists.getChildCount(); i++) {
                // Every attached checkbox must be unchecked, which holds only if each bind sets
                // the checked state from its own row rather than keeping the reused view's state.
                assertFalse(((CheckBox) lists.getChildAt(i).findViewById(R.id.checkbok)).isChecked());
            }
        }
    }

    @Test
    public void addWithoutTheListsAsksForOne() {
        TestBackend.signIn(context);
        ProductViewActivity product = openFirstProduct();
        // The lists' request gets an error status.
        Constant.API_BASE += "/gone";
        product.findViewById(R.id.txt_add_wishlist).performClick();
        // The loader hides once the failed lists request has returned, and only then is the
        // popup's add button pressed.
        waitFor(() -> product.findViewById(R.id.avloader_product_view).getVisibility() == View.GONE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        // With no lists loaded nothing can be checked, so add gives the same select-one toast as
        // before.
        assertEquals(context.getString(R.string.please_select_atleast_one_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutAddOpensSignIn() {
        // No signIn here, so the detail screen has no member session.
        ProductViewActivity product = openFirstProduct();
        product.findViewById(R.id.txt_add_wishlist).performClick();
        Intent intent = shadowOf(product).getNextStartedActivity();
        assertEquals(MyCardActivity.class.getName(), intent.getComponent().getClassName());
        // The "from" extra set to "signin" is how the sign-in screen is opened for this case.
        assertEquals("signin", intent.getStringExtra("from"));
    }
}
