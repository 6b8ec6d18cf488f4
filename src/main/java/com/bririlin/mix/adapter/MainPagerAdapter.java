package com.bririlin.mix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bririlin.mix.R;
import com.bririlin.mix.app.MixApplication;
import com.bririlin.mix.i.music.MusicListFragment;
import com.bririlin.mix.i.music.RecordListFragment;
import com.bririlin.mix.localring.LocalRingtoneFragment;
import com.bririlin.mix.localring.OnlineRingtoneFragment;
import com.bririlin.mix.localring.RingtoneMakeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtone tabs: one page each, titled.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        addPage(new RecordListFragment(), R.string.tab_records);
        addPage(new MusicListFragment(), R.string.tab_music);
        addPage(new LocalRingtoneFragment(), R.string.tab_local);
        addPage(new OnlineRingtoneFragment(), R.string.tab_online_bells);
        addPage(new RingtoneMakeFragment(), R.string.tab_make);
    }

    private void addPage(Fragment page, int titleRes) {
        pages.add(page);
        titles.add(MixApplication.getInstance().getString(titleRes));
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
