/*
 * Shows one product, passed in as JSON, as an image pager, and lets the user download its PDF and
 * read it on the same screen. onCreate finds the views, sets up the toolbar, then intentRequest
 * decodes the product, fills the pager and shows the download area only when a PDF path exists. A
 * tap on download passes the permission check and then runs DownloadFile, which saves the PDF to
 * external storage while driving a progress dialog. On success it hides the image and loads the
 * saved file into the PDFView. The file is shared through the `file` field, and the visibility of
 * the image view is the screen state that Back and Up read.
 */
package com.melvizo.qatar.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.SliderPagerAdapter;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.model.Product;
import com.melvizo.qatar.util.PermissionUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewArrivalViewActivity extends BaseActivity{

    Product product;
    String timeStamp;
    PDFView pdfView;
    /**
     * Assigned on the background thread in doInBackground and read on the main thread by
     * pdfViewPage. It is only meaningful after a download has succeeded.
     */
    File file;
    /**
     * Created in onPreExecute, updated from onProgressUpdate and dismissed in onPostExecute.
     */
    ProgressDialog mProgressDialog;
    private ViewPager promotionImagePager;
    private RelativeLayout mPromotionImageview, mPdfViewLayout,mPromotionPdfLayoput;
    private ImageView  pdfDownload;
    /**
     * Holds exactly one entry, the product image path added in intentRequest.
     */
    private ArrayList<String> imageList=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_new_arrival_view);

        // The views must be found before intentRequest uses the pager and layouts.
        initializeView();
        toobarSetup();
        intentRequest();
    }

    private void initializeView()
    {
        promotionImagePager= findViewById(R.id.arrival_image_pager);
        mPromotionImageview= findViewById(R.id.arrival_imageview);
        mPromotionPdfLayoput= findViewById(R.id.arrival_pdf_layout);
        mPdfViewLayout= findViewById(R.id.pdfview_layout);
        pdfDownload= findViewById(R.id.arrival_download);
        pdfView=findViewById(R.id.pdfView);


    }

    /**
     * Turns off the action bar's own Up arrow and title and relies on the toolbar's image views
     * instead. The home image adds SINGLE_TOP so an existing MainActivity at the top of the
     * cleared stack is reused. The app icon uses CLEAR_TOP alone.
     */
    private void toobarSetup()
    {
        Toolbar toolbar=findViewById(R.id.arrival_view_toolbar);
        ImageView backArrow, appIcon, homeImage;
        backArrow=toolbar.findViewById(R.id.image_back);
        appIcon=toolbar.findViewById(R.id.app_image);
        homeImage=toolbar.findViewById(R.id.image_home);
        backArrow.setVisibility(View.VISIBLE);
        homeImage.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dashIntent = new Intent(NewArrivalViewActivity.this, MainActivity.class);
                dashIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashIntent);
            }
        });
        appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dashIntent = new Intent(NewArrivalViewActivity.this, MainActivity.class);
                dashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashIntent);
            }
        });
    }
    /**
     * Reads the "product" extra that NewArrivalsActivity.onItemClick writes. Gson yields null for
     * an empty or null string, so the lines below rely on the extra being present and valid.
     */
    private void intentRequest()
    {
        Bundle extras = getIntent().getExtras();
        String productJson = "";

        if (extras != null) {
            productJson = extras.getString("product");
        }

        product = new Gson().fromJson(productJson, Product.class);
        imageList.add(product.getImagePath());
        SliderPagerAdapter sliderPagerAdapter = new SliderPagerAdapter(this, imageList);
        promotionImagePager.setAdapter(sliderPagerAdapter);
        // A null path and an empty path both hide the download area.
        if (product.getPdfPath()!=null && !product.getPdfPath().equals(""))
        {
            mPromotionPdfLayoput.setVisibility(View.VISIBLE);
        }
        else
        {
            mPromotionPdfLayoput.setVisibility(View.GONE);
        }
        pdfDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts only when the check returns true.
                if (PermissionUtil.checkStoragePermission(NewArrivalViewActivity.this))
                {

                    downloadFileStorage();
                }
            }
        });

    }

    public void downloadFileStorage()

    {
        // Builds the URL as API_BASE, then "/", then API_BASE_TEST, then the PDF path. No
        // separator is added before the path, so it must carry its own.
        new DownloadFile().execute(Constant.API_BASE + "/"+ Constant.API_BASE_TEST + product.getPdfPath());

    }

    /**
     * Loads the downloaded file with vertical paging and double-tap zoom. It needs `file` to have
     * been set by a successful download.
     */
    private void pdfViewPage()
    {
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .load();

    }

    /**
     * Hands the file to an external viewer through ACTION_VIEW with the PDF MIME type, then
     * finishes this screen. If no app handles the intent, it shows a toast and the screen stays
     * open.
     */
    private void openPdfFile() {
        Uri path = Uri.fromFile(file);
        try
        {
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "application/pdf");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(objIntent);
            finish();
        }
        catch (ActivityNotFoundException e)
        {
            showToastMessage("PDF Reader application is not installed in your device");
        }
    }
    public void showToastMessage(String message)
    {
        Toast.makeText(getBaseContext(),
                message, Toast.LENGTH_LONG).show();
    }
    /**
     * Takes the URL as its one argument, reports whole percentages as progress, and returns the
     * saved path, or null on any failure.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String>

    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(NewArrivalViewActivity.this);
            mProgressDialog.setTitle(getString(R.string.app_name));
            mProgressDialog.setMessage("Downloading, Please Wait!");
            mProgressDialog.setIndeterminate(false);
            // The maximum of 100 matches the percentage published from doInBackground.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();

        }
        @Override
        protected String doInBackground(String... arg) {
            InputStream input = null;
            OutputStream output = null;
            try {

                String path = "";
                // The target folder is named after the app and sits at the root of external
                // storage. It is created with its parents if it is missing.
                File newFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                if (!newFolder.exists()) {
                    newFolder.mkdirs();
                }
                URL url = new URL(arg[0]);
                URLConnection connection = url.openConnection();
                // This connection is only used to read the content length. url.openStream below
                // opens a second connection for the body.
                connection.connect();

                // Can be -1 when the server sends no length. It is the divisor for the percentage
                // below, which is shown only for a known length.
                int fileLength = connection.getContentLength();

                input = new BufferedInputStream(url.openStream());
                // The name has one-second resolution, so two downloads started in the same second
                // write to the same file name.
                timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                path = Environment.getExternalStorageDirectory() + getString(R.string.app_name) + timeStamp + ".pdf";
                file = new File(newFolder, timeStamp +".pdf");
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 cannot overflow for large files. For
                    // example, 256000 of 512000 bytes gives 50.
                    total += count;
                    if (fileLength > 0)
                        publishProgress((int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // A non-null result tells onPostExecute the whole file arrived.
                return file.getPath();

            } catch (Exception e) {
                // Any exception, such as a malformed URL, a network error or a storage failure,
                // ends here. The method then returns null, which onPostExecute reports as a toast.
                e.printStackTrace();
            } finally {
                // A read or write that fails midway leaves the streams open without this.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);
            // The value is the percentage from 0 to 100 computed in doInBackground.
            mProgressDialog.setProgress(progress[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            // Switches from the image to the inline PDF view. Back and Up undo this switch before
            // leaving the screen. A failed download keeps the image and asks to try again.
            mProgressDialog.dismiss();
            if (result == null) {
                showToastMessage(getString(R.string.please_try_again));
                return;
            }
            mPdfViewLayout.setVisibility(View.VISIBLE);
            mPromotionImageview.setVisibility(View.GONE);
            pdfViewPage();

        }

    }
    /**
     * Mirrors onBackPressed for the Up item, but starts the list screen without the SINGLE_TOP and
     * CLEAR_TOP flags.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // A visible image means no PDF is on screen, so the activity leaves for the list.
                // Otherwise the call only returns from the PDF to the image.
                if(mPromotionImageview.getVisibility()==View.VISIBLE)
                {
                    Intent intent = new Intent(NewArrivalViewActivity.this,NewArrivalsActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    mPromotionImageview.setVisibility(View.VISIBLE);
                    mPdfViewLayout.setVisibility(View.GONE);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if(mPromotionImageview.getVisibility()==View.VISIBLE)
        {
            Intent intent = new Intent(NewArrivalViewActivity.this,NewArrivalsActivity.class);
            // The flags reuse a NewArrivalsActivity already in the task and clear everything above
            // it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
        {
            mPromotionImageview.setVisibility(View.VISIBLE);
            mPdfViewLayout.setVisibility(View.GONE);
        }
    }
}
