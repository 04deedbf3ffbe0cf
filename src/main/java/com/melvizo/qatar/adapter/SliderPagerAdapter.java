/*
 * Supplies ViewPager pages, one per image name in the list, each a TouchImageView loaded from a
 * URL built from the base parts in Constant. instantiateItem creates the page view, attaches it
 * and returns it. That view then serves as its own key for isViewFromObject and destroyItem.
 */
package com.melvizo.qatar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.melvizo.qatar.R;
import com.melvizo.qatar.api.Constant;
import com.melvizo.qatar.util.CommonMethods;
import com.melvizo.qatar.util.TouchImageView;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<String> image_arraylist;

    public SliderPagerAdapter(Activity activity, ArrayList<String> image_arraylist) {
        this.activity = activity;
        this.image_arraylist = image_arraylist;
    }

    @Override
    public int getCount() {
        // The page count follows the image list, so an empty list gives a pager with no pages.
        return image_arraylist.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_slider, container,false);

        TouchImageView im_slider =  v.findViewById(R.id.img_slider);
        // The name is joined after API_BASE_TEST with a slash, and spaces are encoded. For
        // example, "summer sale.jpg" makes the URL end in "/summer%20sale.jpg".
        String image = Constant.API_BASE+"/"+Constant.API_BASE_TEST+"/"+image_arraylist.get(position);
        String imageUrl = image.replaceAll(" ", "%20");
        CommonMethods.getInstance().loadImageUsingPicasso(activity, im_slider, imageUrl);
        // The page must be attached here because inflate was called with attachToRoot set to
        // false.
        container.addView(v);

        im_slider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }


}
