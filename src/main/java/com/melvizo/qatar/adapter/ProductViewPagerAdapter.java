/*
 * Feeds a ViewPager with one slide per image path. instantiateItem inflates the slider layout,
 * loads the path's URL with Picasso and adds the view to the container, then returns that view as
 * the page's key object. isViewFromObject therefore matches by identity, and destroyItem removes
 * that same view when the pager drops the page.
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
import com.melvizo.qatar.util.CommonMethods;

import java.util.ArrayList;

public class ProductViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> image_arraylist;


    public ProductViewPagerAdapter(Activity activity, ArrayList<String> image_arraylist){
        this.activity = activity;
        this.image_arraylist = image_arraylist;
    }
    @Override
    public int getCount() {
        return image_arraylist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so the pager's view and key
        // match only when they are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_slider,container,false);
        ImageView img_slider = view.findViewById(R.id.img_slider);
        // The URL joins the API constants and the path with slashes, and each space then becomes
        // %20.
        String url = Constant.API_BASE+"/"+Constant.API_BASE_TEST+"/"+image_arraylist.get(position);
        String imgUrl = url.replaceAll(" ", "%20");
        CommonMethods.getInstance().loadImageUsingPicasso(activity,img_slider,imgUrl);
        // PagerAdapter leaves adding a page to instantiateItem. Without this call the slide would
        // never appear in the pager.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

}
