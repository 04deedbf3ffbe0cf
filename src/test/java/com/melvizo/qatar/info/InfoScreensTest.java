/*
 * Drives the promotion, store-finder and new-arrival screens against the reseeded backend in
 * English. It taps list rows and turns each started intent into the next activity, using the row,
 * text and next helpers shared with the other test classes. Other checks cover the PDF viewer
 * intent and its missing-app toast, and distances shown under a comma-decimal default locale. It
 * also checks map intents with and without a position, and PDF downloads that succeed or fail,
 * waiting on the main looper where replies arrive.
 */
package com.melvizo.qatar.info;

import static com.melvizo.qatar.member.LaunchTest.next;
import static com.melvizo.qatar.TestBackend.waitFor;
import static com.melvizo.qatar.points.MemberScreensTest.row;
import static com.melvizo.qatar.shop.ShopTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.melvizo.qatar.R;
import com.melvizo.qatar.TestBackend;
import com.melvizo.qatar.activity.LocationActivity;
import com.melvizo.qatar.activity.NewArrivalViewActivity;
import com.melvizo.qatar.activity.NewArrivalsActivity;
import com.melvizo.qatar.activity.PromotionActivity;
import com.melvizo.qatar.activity.PromotionCategoryActivity;
import com.melvizo.qatar.activity.PromotionViewActivity;
import com.melvizo.qatar.adapter.AboutUsAdapter;
import com.melvizo.qatar.fragment.AboutUsFragment;
import com.melvizo.qatar.model.Store;
import com.melvizo.qatar.util.LASession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Promotions, find us and new arrivals, open to everyone. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Kept so that expected URLs are built from the backend's own base address, because the
     * backend is started on a system-chosen port.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // The backend is reseeded at the start of each test, so changes made by an earlier test
        // never leak in, and English is stored so the expected texts match.
        server = TestBackend.start();
        LASession.getInstance().setLanguage(context, "English");
    }

    @Test
    public void promotionsCategoryThenListThenImagesOrPdf() {
        PromotionCategoryActivity categories = Robolectric.buildActivity(PromotionCategoryActivity.class).setup().get();
        // The first category row, tapped below, leads to the promotion list built from it.
        View weekly = row(categories, R.id.promotion_recycler_view, 0);
        assertEquals("Weekly Offers", text(weekly, R.id.promotion_text));
        weekly.performClick();
        PromotionActivity promotions = next(categories, PromotionActivity.class);
        assertEquals("Dairy deals", text(row(promotions, R.id.promotion_recycler_view, 1), R.id.promotion_text));
        row(promotions, R.id.promotion_recycler_view, 1).performClick();
        PromotionViewActivity view = next(promotions, PromotionViewActivity.class);
        ViewPager pager = view.findViewById(R.id.promotion_image_pager);
        // The tapped promotion's pager must hold two pages and start on index 1, not 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Back on the category list, the second category leads to entries that start a view intent
        // for a PDF instead of a screen in the app.
        row(categories, R.id.promotion_recycler_view, 1).performClick();
        PromotionActivity catalogue = next(categories, PromotionActivity.class);
        row(catalogue, R.id.promotion_recycler_view, 0).performClick();
        Intent viewer = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The expected address is the backend base followed by the file path.
        assertEquals(server.baseUrl() + "/files/pdf/leaflet.pdf", viewer.getDataString());

        // On a device without an app that shows PDFs the list stays and says so.
        shadowOf(context).checkActivities(true);
        // With checkActivities on, Robolectric resolves started intents and finds nothing that
        // handles a PDF, so the same tap must end in the pdf_not_installed toast.
        row(catalogue, R.id.promotion_recycler_view, 0).performClick();
        assertEquals(catalogue.getString(R.string.pdf_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findUsListsStoresWithDistances() {
        // a device whose locale writes a decimal comma
        Locale.setDefault(Locale.GERMANY);
        // Granted up front, so the test needs no answer to a permission request.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        AboutUsFragment list = null;
        for (Fragment f : location.getSupportFragmentManager().getFragments())
            if (f instanceof AboutUsFragment) list = (AboutUsFragment) f;
        // A failed position task is fed straight to the list fragment's completion callback, and
        // the list must still fill.
        list.onComplete(Tasks.forException(new Exception("no position on this host")));
        View corniche = row(location, R.id.aboutus_recycler_view, 0);
        // "0.0" with a dot under the German default locale shows that distances are not formatted
        // with the default locale's decimal comma.
        assertEquals("0.0 km", text(corniche, R.id.distance));
        // Without a position the arrow asks for directions to the store alone; the image shows it.
        corniche.findViewById(R.id.go_image).performClick();
        // With no start point, the directions address carries only the destination, which uses the
        // store's coordinates as served.
        assertEquals("http://maps.google.com/maps?daddr=25.2949,51.5300", shadowOf(location).getNextStartedActivity().getDataString());
        corniche.findViewById(R.id.about_us_image).performClick();
        assertEquals("geo:25.2949,51.5300", shadowOf(location).getNextStartedActivity().getDataString());

        Location here = new Location("fused");
        here.setLatitude(25.2854);
        here.setLongitude(51.5310);
        // Delivering a position makes the fragment recompute distances; the rows update on the
        // main looper, hence the wait.
        list.onComplete(Tasks.forResult(here));
        // The store lies 0.0095 degrees of latitude north and 0.001 of longitude west of this
        // point, about 1.056 km and 0.1 km, so the distance is about 1.061 km, shown with two
        // decimals as 1.06.
        waitFor(() -> text(row(location, R.id.aboutus_recycler_view, 0), R.id.distance).equals("1.06 km"));
        assertEquals("Doha Corniche", text(row(location, R.id.aboutus_recycler_view, 0), R.id.branch_name));
        assertEquals("44.38 km", text(row(location, R.id.aboutus_recycler_view, 2), R.id.distance));
        row(location, R.id.aboutus_recycler_view, 0).findViewById(R.id.go_image).performClick();
        // The start longitude prints as 51.531 because it comes from a double, while the
        // destination keeps the served string 51.5300.
        assertEquals("http://maps.google.com/maps?saddr=25.2854,51.531&daddr=25.2949,51.5300", shadowOf(location).getNextStartedActivity().getDataString());

        // A row shown again for a store without coordinates opens no map of the store it showed.
        String image = ",\"imagePath\":\"" + server.baseUrl() + "/files/images/store.png\"}";
        // Two stores are parsed from JSON: the first has coordinates, and the second has only an
        // address.
        ArrayList<Store> stores = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"storeNameEng\":\"Doha Corniche\",\"latitude\":\"25.2949\",\"longitude\":\"51.5300\"" + image, Store.class),
                new Gson().fromJson("{\"storeNameEng\":\"Souq kiosk\",\"addressEng\":\"Souq Waqif\"" + image, Store.class)));
        // The adapter gets the same device position that was delivered above.
        AboutUsAdapter adapter = new AboutUsAdapter(stores, location, new LatLng(25.2854, 51.5310));
        // One holder is bound first to the store with coordinates and then to the one without, so
        // any state left over from the first bind would show in the second.
        AboutUsAdapter.ViewHolder holder = adapter.createViewHolder(location.findViewById(R.id.aboutus_recycler_view), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // Its address finds no place here: no distance, and no crash.
        assertEquals("0.0 km", text(holder.itemView, R.id.distance));
        holder.itemView.findViewById(R.id.go_image).performClick();
        holder.itemView.findViewById(R.id.about_us_image).performClick();
        // Null here also relies on every earlier intent having been consumed by the assertions
        // above.
        assertNull(shadowOf(location).getNextStartedActivity());
    }

    @Test
    public void newArrivalOpensAndDownloadsItsPdf() throws Exception {
        // Granted so the download can write to external storage without a prompt.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewArrivalsActivity arrivals = Robolectric.buildActivity(NewArrivalsActivity.class).setup().get();
        View brownRice = row(arrivals, R.id.nw_arrvl_recycler_view, 0);
        assertEquals("Whole grain rice", text(brownRice, R.id.description));
        brownRice.performClick();
        NewArrivalViewActivity product = next(arrivals, NewArrivalViewActivity.class);
        // This arrival has one image page and a visible PDF section.
        assertEquals(1, ((ViewPager) product.findViewById(R.id.arrival_image_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, product.findViewById(R.id.arrival_pdf_layout).getVisibility());

        product.findViewById(R.id.arrival_download).performClick();
        // The download finishes off the main thread, and the PDF view turning visible is the sign
        // that it is done.
        waitFor(() -> product.findViewById(R.id.pdfview_layout).getVisibility() == View.VISIBLE);
        // The file lands in a folder named after the app under external storage, and exactly one
        // file must be there.
        File[] files = new File(Environment.getExternalStorageDirectory(), product.getString(R.string.app_name)).listFiles();
        assertEquals(1, files.length);
        // The served leaflet is read from a path relative to the working directory, so this test
        // must run from the project root.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/pdf/leaflet.pdf")), Files.readAllBytes(files[0].toPath()));
        assertEquals(View.GONE, product.findViewById(R.id.arrival_imageview).getVisibility());
    }

    @Test
    public void newArrivalPdfThatFailsToDownloadKeepsTheImage() {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built directly from a product JSON extra whose PDF path cannot be downloaded, skipping
        // the list screen.
        Intent intent = new Intent(context, NewArrivalViewActivity.class)
                .putExtra("product", "{\"imagePath\":\"/images/product3.png\",\"pdfPath\":\"/pdf/withdrawn.pdf\"}");
        NewArrivalViewActivity product = Robolectric.buildActivity(NewArrivalViewActivity.class, intent).setup().get();
        product.findViewById(R.id.arrival_download).performClick();
        // Failure shows the please_try_again toast, the PDF view stays hidden and the product
        // image stays visible.
        waitFor(() -> product.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, product.findViewById(R.id.pdfview_layout).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.arrival_imageview).getVisibility());
    }
}
