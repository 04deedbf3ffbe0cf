/*
 * Feeds a tabbed ViewPager whose fragments depend on the type string. "location" yields a
 * MapFragment and an AboutUsFragment; any other value yields ActivePointsFragment and
 * InActivePointsFragment. The tab count and titles both come from the tabTitles array. getTabView
 * builds the custom view that displays each title.
 */
package com.melvizo.qatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvizo.qatar.R;
import com.melvizo.qatar.fragment.AboutUsFragment;
import com.melvizo.qatar.fragment.ActivePointsFragment;
import com.melvizo.qatar.fragment.InActivePointsFragment;
import com.melvizo.qatar.fragment.MapFragment;
import com.melvizo.qatar.util.CommonMethods;

public class TabPagerAdapter extends FragmentPagerAdapter{

    private Context context;
    private String[] tabTitles;
    private String type;

    public TabPagerAdapter(FragmentManager fm, Context context, String[] tabTitles, String type) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.type = type;
    }

    @Override
    public int getCount() {
        // getItem builds fragments only for positions 0 and 1 and returns null for any other. The
        // count and the fragment set therefore line up when tabTitles holds two entries.
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                // The "location" check is an exact string match, so any other type, including
                // different capitalization, takes the points tabs.
                if (type.equals("location")){
                    fragment = new MapFragment();
                }
                else {
                    fragment = new ActivePointsFragment();
                }
                break;
            case 1:
                if (type.equals("location")){
                    fragment = new AboutUsFragment();
                }
                else {
                    fragment = new InActivePointsFragment();
                }
                break;

        }
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        return tabTitles[position];
    }


   /**
    * Inflates custom_tab with no parent and applies the shared indicator and text setup from
    * CommonMethods. It hides the view with id view on the first tab only.
    */
   public View getTabView(int position) {

        // Custom tab layout from res/layout/custom_tab.xml
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
       TextView textView = v.findViewById(R.id.custom_text);
       View view = v.findViewById(R.id.view);

       LinearLayout linearLayout = v.findViewById(R.id.layout_view);
       CommonMethods.indicatorSetup(linearLayout, context);
       CommonMethods.tabTextSetup(textView, context);

        if(position == 0){
            view.setVisibility(View.GONE);
        }

        textView.setText(tabTitles[position]);
        return v;

    }

}
