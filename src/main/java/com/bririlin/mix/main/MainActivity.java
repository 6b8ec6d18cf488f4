/*
 * Runs the main screen: a toolbar, a left navigation drawer and a content frame whose fragment
 * follows the drawer's menu choice. onCreate inflates the layout and calls initViews, which binds
 * the views and puts a ringtone fragment in the frame. It then installs the toolbar as the action
 * bar, wires the drawer and gift listeners and loads the gift image. Each menu choice swaps the
 * frame's fragment, sets the toolbar title, closes the drawer and moves the checked mark from the
 * old item to the new one.
 */
package com.bririlin.mix.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.bririlin.mix.R;
import com.bririlin.mix.app.AppBaseActivity;
import com.bririlin.mix.feedback.FeedbackDialog;
import com.bririlin.mix.image.GlideHelper;
import com.bririlin.mix.localring.RingtoneFragment;
import com.welnozo.openim.android.foundation.util.SystemUtils;

public class MainActivity extends AppBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * Package-visible rather than private so that OpenDrawerListener and CloseDrawerListener, in
     * this package, can open and close it.
     */
    DrawerLayout drawerLayout;
    private FrameLayout contentFrame;
    /**
     * Item currently checked; it starts as the ringtone item, or null if the menu has no such
     * item, so the first choice can uncheck it.
     */
    private MenuItem checkedMenuItem;
    /**
     * Holds only the startup transaction; each menu choice begins a local one, since a committed
     * transaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    private ImageView giftImage;
    private ConstraintLayout giftBackground;
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.maintoobar);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView.getHeaderView(0).findViewById(R.id.imageclose)
                .setOnClickListener(new CloseDrawerListener(this));
        navigationView.setNavigationItemSelectedListener(this);
        checkedMenuItem = navigationView.getMenu().findItem(R.id.nav_ringtone);
        contentFrame=(FrameLayout)findViewById(R.id.fl_content);
        // The first screen is added once here, unless a recreated activity got it back; later menu
        // selections replace it.
        fragmentTransaction=getSupportFragmentManager().beginTransaction();
        toolbar.setTitle(R.string.ringtone);
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            fragmentTransaction.add(R.id.fl_content,new RingtoneFragment());
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because every findViewById in initViews needs the inflated
        // layout, and must come before the toolbar calls below.
        initViews();
        setFullScreen(false);
        MobileAds.initialize(this,  SystemUtils.getMetaString("com.google.android.gms.ads.APPLICATION_ID"));

        toolbar.setNavigationIcon(R.drawable.ic_toolbar_menu);
        toolbar.setTitle(R.string.ringtone);
        this.setSupportActionBar(toolbar);
        // Set after setSupportActionBar, which installs its own navigation click handling and
        // would replace a listener set earlier.
        toolbar.setNavigationOnClickListener(new OpenDrawerListener(this));

        giftBackground=(ConstraintLayout)findViewById(R.id.home_giftbg);
        giftBackground.setOnClickListener(new KnowledgeClickListener(this));
        giftImage=(ImageView)findViewById(R.id.home_gift);

        GlideHelper.with(this)
                .asBitmap()
                .load(R.mipmap.icon_fragment_gift)
                .into(giftImage);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        // Only ringtone and feedback swap content; any other id commits an empty transaction but
        // still closes the drawer and moves the check.
        switch (item.getItemId()) {
            case R.id.nav_ringtone:
                item.setIcon(R.drawable.ic_drawer_ringtone);
                toolbar.setTitle(R.string.ringtone);
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                // replace removes whatever sits in fl_content, including the startup fragment, so
                // each ringtone choice builds a fresh RingtoneFragment.
                fragmentTransaction.replace(R.id.fl_content,new RingtoneFragment());
                break;
            case R.id.nav_feedback:
                item.setIcon(R.drawable.ic_drawer_feedback);
                toolbar.setTitle(R.string.feedback);
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                fragmentTransaction.replace(R.id.fl_content, new FeedbackDialog());
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
        drawerLayout.closeDrawer(GravityCompat.START);
        if (checkedMenuItem != null) checkedMenuItem.setChecked(false);
        item.setChecked(true);
        checkedMenuItem = item;
        return true;
    }
}
