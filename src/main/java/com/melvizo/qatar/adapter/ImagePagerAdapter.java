/*
 * Pages through a list of image paths for a ViewPager. Each page inflates the slider layout,
 * builds a full URL from the API base and the path, and loads the image into it. destroyItem
 * removes the page again.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.util.CommonMethods;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> strings = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ImagePagerAdapter(Context context, ArrayList<String> strings) {

        this.mContext = context;
        this.strings = strings;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return strings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The cast assumes the root of layout_slider is a LinearLayout. destroyItem makes the same
        // cast when it removes the page.
        return view == ((LinearLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.layout_slider, container, false);
        ImageView img_slider = itemView.findViewById(R.id.img_slider);
        // For example, a path "items/a b.png" becomes API_BASE + "/" + API_BASE_TEST +
        // "/items/a%20b.png" after spaces are encoded.
        String image_url = Constant.API_BASE + "/" + Constant.API_BASE_TEST + "/" + strings.get(position);
        String image_url_str = image_url.replaceAll(" ", "%20");
        CommonMethods.getInstance().loadImageUsingPicasso(mContext, img_slider, image_url_str);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {

        container.removeView((LinearLayout) object);
    }
}
