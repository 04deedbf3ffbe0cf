package com.melvizo.qatar.fragment;

import com.melvizo.qatar.R;

/**
 * Redeem history tab listing the member's vouchers that are used.
 */
public class InActivePointsFragment extends ActivePointsFragment {
    public InActivePointsFragment() {
        super(false, R.layout.fragment_in_active_points, R.id.inactive_recycler_view, R.id.inactive_total_layout, R.id.inactive_list_empty, R.id.avloader_inactive);
    }
}
