/*
 * Hosts the ringtone tabs: a ViewPager filled by MainPagerAdapter through the child fragment
 * manager, with the TabLayout mirroring its pages. The shared RingtonePlayer is paused when this
 * fragment pauses and stopped when it is destroyed.
 */
package com.bririlin.mix.localring;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.mix.R;
import com.bririlin.mix.adapter.MainPagerAdapter;

public class RingtoneFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initViews(View view) {
        this.tabLayout = (TabLayout) view.findViewById(R.id.ringone_tab);
        this.viewPager = (ViewPager) view.findViewById(R.id.ringonevp);

        // The child fragment manager ties the page fragments to this fragment instead of the
        // activity.
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        // Must follow setAdapter, since the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ringtone, container, false);
        initViews(view);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        // stop, not release: the singleton keeps its MediaPlayer after this fragment is gone.
        RingtonePlayer.getInstance().stop();
    }

    public void onPause() {
        super.onPause();
        RingtonePlayer.getInstance().pause();
    }
}
