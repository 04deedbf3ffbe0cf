/*
 * Robolectric tests of the wish-list screens with the seeded member signed in. In one flow the
 * test renames the seeded list, opens it and raises an item's quantity from 2 to 3 on the server.
 * It then deletes that item, creates a second list and deletes the first list.
 */
package com.melvizo.qatar.shop;

import static com.melvizo.qatar.TestBackend.waitFor;
import static com.melvizo.qatar.member.LaunchTest.next;
import static com.melvizo.qatar.shop.ShopTest.row;
import static com.melvizo.qatar.shop.ShopTest.rows;
import static com.melvizo.qatar.shop.ShopTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvizo.qatar.R;
import com.melvizo.qatar.TestBackend;
import com.melvizo.qatar.activity.WishListActivity;
import com.melvizo.qatar.activity.WishListTitleActivity;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.ProductService;
import com.melvizo.qatar.util.LASession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The order matters: the backend must be reseeded before signIn asks it for a token, and
        // the session must hold the token before the screens call the server.
        TestBackend.start();
        LASession.getInstance().setLanguage(context, "English");
        TestBackend.signIn(context);
    }

    /**
     * Used for both the rename popup and the create popup: it fills the text field of the latest
     * dialog and presses its submit button.
     */
    private static void submitName(String name) {
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.popup_edittext)).setText(name);
        popup.findViewById(R.id.submit_button).performClick();
    }

    /**
     * Both item and list deletions ask for confirmation in an AlertDialog; this presses its
     * positive button.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void renameOpenChangeQuantityDeleteItemAndList() throws Exception {
        WishListTitleActivity titles = Robolectric.buildActivity(WishListTitleActivity.class).setup().get();
        RecyclerView lists = rows(titles, R.id.wish_list_title_recycler_view, 1);
        // Calls the screen's list menu handler directly with a RoboMenuItem for edit, so no popup
        // menu is opened.
        titles.listItemType(new RoboMenuItem(R.id.edit), 1, 0);
        submitName("Weekly");
        waitFor(() -> text(row(lists, 0), R.id.wish_list_title).equals("Weekly"));

        row(lists, 0).findViewById(R.id.wish_list_title).performClick();
        WishListActivity items = next(titles, WishListActivity.class);
        RecyclerView rows = rows(items, R.id.wish_list_recycler_view, 1);
        // The seeded item has quantity 2; one increment and a save should store 3.
        assertEquals("2", text(row(rows, 0), R.id.item_quantity));
        row(rows, 0).findViewById(R.id.item_increment).performClick();
        items.findViewById(R.id.btn_item_save).performClick();
        ProductService service = LARestAdapter.createServiceWithoutAuth(ProductService.class, context);
        waitFor(() -> items.findViewById(R.id.avloader_wish_list).getVisibility() == View.GONE);
        // The quantity is checked on the server itself, read through a service without the session
        // header.
        assertEquals(3, service.getWishListProducts(1).execute().body().get(0).getQuantity());

        row(rows, 0).findViewById(R.id.cancel_layout).performClick();
        confirm();
        // Once the only item is deleted, the empty view shows.
        waitFor(() -> items.findViewById(R.id.wish_list_empty).getVisibility() == View.VISIBLE);

        titles.findViewById(R.id.btn_create_list).performClick();
        submitName("Party");
        waitFor(() -> lists.getAdapter().getItemCount() == 2);
        // After "Party" is created there are 2 lists; deleting the row at position 0 leaves only
        // "Party".
        titles.listItemType(new RoboMenuItem(R.id.delete), 1, 0);
        confirm();
        waitFor(() -> lists.getAdapter().getItemCount() == 1);
        assertEquals("Party", text(row(lists, 0), R.id.wish_list_title));
    }
}
