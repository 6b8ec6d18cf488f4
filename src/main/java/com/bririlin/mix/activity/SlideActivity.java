/*
 * A three-page onboarding pager built from inflated layouts and a ViewPagerAdapter.
 * SlideTouchListener disables swiping, so pages advance only through the text views on the first
 * two pages, and each of those moves forward one page only while its own page is showing. The
 * third page links to the privacy policy and the terms of use, both shown by
 * PolicyAndTermsActivity with a title and a text file name passed as extras.
 */
package com.bririlin.mix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.bririlin.mix.adapter.ViewPagerAdapter;
import com.bririlin.mix.app.AppBaseActivity;
import com.bririlin.mix.main.MainActivity;

import java.util.ArrayList;

public class SlideActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Assigned in findViews, which onCreate must call before setupPages uses this field.
     */
    private ViewPager viewPager;

    private void setupPages() {
        ArrayList<View> pages = new ArrayList();
        View slideOne = View.inflate(this, R.layout.startone_item, null);
        View slideTwo = View.inflate(this, R.layout.starttwo_item, null);
        View slideThree = View.inflate(this, R.layout.startthree_item, null);
        slideThree.findViewById(R.id.guide_repay).setOnClickListener(this);
        slideThree.findViewById(R.id.guide_pay).setOnClickListener(this);
        slideThree.findViewById(R.id.guide_protocol).setOnClickListener(this);
        slideThree.findViewById(R.id.guide_privacy).setOnClickListener(this);
        TextView skipOne = (TextView) slideOne.findViewById(R.id.startonetv);
        TextView skipTwo = (TextView) slideTwo.findViewById(R.id.starttwotv);
        skipOne.setOnClickListener(this);
        skipTwo.setOnClickListener(this);
        pages.add(slideOne);
        pages.add(slideTwo);
        pages.add(slideThree);
        ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
        // Consumes every touch so the pages cannot be swiped; setCurrentItem still changes pages
        // from code.
        this.viewPager.setOnTouchListener(new SlideTouchListener(this));
        this.viewPager.setAdapter(adapter);
    }

    private void findViews() {
        this.viewPager = (ViewPager) findViewById(R.id.startViewPager);
    }

    private void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Taps on these two views are received but change nothing.
            case R.id.guide_pay:
            case R.id.guide_repay:
                return;
            case R.id.guide_privacy:
                intent = new Intent(this, PolicyAndTermsActivity.class);
                intent.putExtra("acTitle", getString(R.string.guide_003));
                // The file name that PolicyAndTermsActivity passes to FileUtils.readText.
                intent.putExtra("ContentFile", "privacy_policy.txt");
                intent.setFlags(536870912);
                startActivity(intent);
                return;
            case R.id.guide_protocol:
                intent = new Intent(this, PolicyAndTermsActivity.class);
                intent.putExtra("acTitle", getString(R.string.guide_004));
                intent.putExtra("ContentFile", "terms_of_use.txt");
                intent.setFlags(536870912);
                startActivity(intent);
                return;
            case R.id.startonetv:
                // The move happens only from page 0 to page 1; a tap on this view while another
                // page is current is ignored.
                if (this.viewPager.getCurrentItem() == 0) {
                    this.viewPager.setCurrentItem(1);
                    return;
                }
                return;
            case R.id.starttwotv:
                if (this.viewPager.getCurrentItem() == 1) {
                    this.viewPager.setCurrentItem(2);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The order matters: the layout must be set before findViews looks up the pager, and
     * setupPages needs that pager.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide);
        setToolbarVisible(false);
        findViews();
        setupPages();
    }
}
