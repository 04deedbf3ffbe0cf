/*
 * Pages through promotion images for a ViewPager. Each page inflates the slider layout, loads one
 * promotion image into it, and adds it to the container. destroyItem removes that same view again.
 */
package com.melvizo.qatar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.model.Promotion;
import com.melvizo.qatar.util.CommonMethods;

import java.util.ArrayList;

public class DashboardPagerAdapter extends PagerAdapter {

    private ArrayList<Promotion> image_arraylist;
    private Activity activity;

    public DashboardPagerAdapter(Activity activity, ArrayList<Promotion> image_arraylist) {

        this.activity = activity;
        this.image_arraylist = image_arraylist;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_slider, container, false);

        ImageView img_slider = view.findViewById(R.id.img_slider);
        // For example, an image path "promo/sale 1.jpg" becomes API_BASE + "/" + API_BASE_TEST +
        // "/promo/sale%201.jpg" once the next line encodes the space.
        String image_url = Constant.API_BASE + "/" + Constant.API_BASE_TEST + "/" + image_arraylist.get(position).getImagePath();
        String image_url_str = image_url.replaceAll(" ", "%20");
        CommonMethods.getInstance().loadImageUsingPicasso(activity, img_slider, image_url_str);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return image_arraylist.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough here, and destroyItem can cast the key back to a View.
        return view == object;
    }
}
