/*
 * Feeds a ViewPager2 from a list of ready-made fragments supplied through setFragments; until a
 * list is set, the pager has no pages.
 */
package com.example.hpl_200x.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.hpl_200x.base.BaseFragment;

import java.util.ArrayList;

public class MeasureViewPageAda extends FragmentStateAdapter {

    private ArrayList<BaseFragment> fragments = null;

    public MeasureViewPageAda(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance at that position rather than a new fragment, so the list
        // must hold one distinct fragment per page.
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public void setFragments(ArrayList<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
