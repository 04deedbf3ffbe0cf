/*
 * Turns the promotions passed in the intent into a list of image paths and shows them in a
 * swipeable ViewPager. The pager opens on the requested page. The toolbar is built by BaseActivity
 * with a back button. The home icon is made visible here, and both the home icon and the app image
 * open the home screen.
 */
package com.melvizo.qatar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melvizo.qatar.R;
import com.melvizo.qatar.adapter.ImagePagerAdapter;
import com.melvizo.qatar.model.Promotion;

import java.util.ArrayList;

/**
 * Pages through the images of the promotions in the "mylist" extra, starting at "position".
 */
public class PromotionViewActivity extends BaseActivity {

    private ViewPager promotionImagePager;
    private ArrayList<String> imageList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_view);

        promotionImagePager = findViewById(R.id.promotion_image_pager);
        toolbarSetup();
        intentRequest();
    }

    private void toolbarSetup() {
        Toolbar toolbar = backToolbarSetup(R.id.promotion_view_toolbar);
        ImageView homeImage = toolbar.findViewById(R.id.image_home);
        homeImage.setVisibility(View.VISIBLE);
        // A single listener is shared by the two toolbar views, so both act the same way.
        View.OnClickListener toHome = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHome();
            }
        };
        homeImage.setOnClickListener(toHome);
        toolbar.findViewById(R.id.app_image).setOnClickListener(toHome);
    }

    @SuppressWarnings("unchecked")
    private void intentRequest() {
        // The extra must be present and hold an ArrayList of Promotion. The unchecked cast is not
        // verified element by element at runtime.
        ArrayList<Promotion> promotions = (ArrayList<Promotion>) getIntent().getSerializableExtra("mylist");
        // The position defaults to 0, the first image. For example, position 2 with four
        // promotions opens on the third image.
        int position = getIntent().getIntExtra("position", 0);
        for (Promotion promotion : promotions) {
            // Image paths are kept in the same order as the promotions, so the position passed in
            // selects the matching image.
            imageList.add(promotion.getImagePath());
        }
        promotionImagePager.setAdapter(new ImagePagerAdapter(this, imageList));
        // This call comes after setAdapter, because the pager has no pages to select before then.
        promotionImagePager.setCurrentItem(position);
    }
}
