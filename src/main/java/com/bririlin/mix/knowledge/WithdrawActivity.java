/*
 * Withdraw screen that shows two scrolling marquees of fixed name strings and the coin progress
 * toward the withdraw goal, with a close button that finishes the activity. The coin figures come
 * from CoinConfig once, in onCreate, and are not recomputed while the screen stays open. The
 * marquee views must be looked up before the start methods run, because those methods use the
 * fields directly.
 */
package com.bririlin.mix.knowledge;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.bririlin.mix.R;
import com.bririlin.mix.app.AppBaseActivity;
import com.bririlin.mix.wigdet.GradientVerticalTextView;

import java.util.Arrays;
import java.util.List;

public class WithdrawActivity extends AppBaseActivity {

  private SimpleMarqueeView firstMarquee;
  private SimpleMarqueeView secondMarquee;
  ProgressBar coinProgress;
  /**
   * Fixed display strings fed to the second marquee; the list comes from Arrays.asList, so its
   * size is fixed.
   */
  private final List<String> secondNameList =
      Arrays.asList("Aaron Whitfield", "Bella Norcott", "Caleb Vantreese", "Dora Pellham",
          "Ethan Marlowe", "Fiona Ashdown", "Gavin Thorley", "Hazel Quimby", "Ivan Rothwell",
          "Jenna Calloway", "Keith Brannigan", "Lena Farrow", "Marco Ellsworth", "Nora Bexley", "Oscar Hadley",
          "Paula Stanmore", "Quentin Ravel", "Rosa Tindall", "Simon Kettering", "Tessa Alcott",
          "Umar Lindqvist", "Vera Holloway", "Wes Danforth", "Xena Morrow", "Yusuf Penrose",
          "Zara Kilbride", "Abel Dunmore", "Bianca Severn", "Cyrus Oakhurst", "Delia Fenwick",
          "Emil Carraway", "Freya Lockhart", "Glen Harcourt", "Hana Westbrook", "Igor Sutcliffe",
          "Joyce Pembrook", "Kurt Ainsley", "Lola Bramwell", "Milo Crestwood", "Nadia Thornbury",
          "Otto Galloway", "Pia Redfern", "Reuben Eastwick", "Selma Hartigan", "Troy Blackmoor",
          "Una Wilmott", "Victor Halstead", "Wanda Pryce", "Yara Cogswell", "Zeke Marchetti");

  private final List<String> firstNameList =
      Arrays.asList("Alma Fairbourne", "Boris Kendrick", "Clara Stoneham", "Dexter Moorland",
          "Elena Brightwater", "Felix Ormsby", "Greta Lindell", "Hugo Pemberton", "Iris Caldwell",
          "Jonah Wrexham", "Kara Mellon", "Leo Castellan", "Maya Dunstan", "Nico Farnham", "Olive Standish",
          "Peter Gransden", "Ruth Elmore", "Stefan Norwood", "Tara Whitcombe", "Uri Bellamy", "Vince Ashcombe",
          "Wendy Rowntree", "Xavier Helmsley", "Yvonne Colfax", "Zach Merriweather", "Anya Trelawney", "Brent Hollister",
          "Cora Winslade", "Dmitri Aldous", "Edith Quarles", "Floyd Marchbank", "Gina Ravenscroft", "Harvey Lisle",
          "Ines Corbett", "Jasper Fallow", "Kira Densmore", "Lars Whitlock", "Mabel Trask", "Ned Culver",
          "Opal Brierley", "Pablo Wendt", "Quinn Osgood", "Rhea Sandford", "Seth Mallory",
          "Tilly Hawthorne", "Ugo Fairweather", "Viola Kinsey", "Walt Emberly", "Yuki Tamsworth",
          "Zoe Garland");

  /**
   * Each marquee gets its own factory holding its list; the factory supplies the views the marquee
   * flips through.
   */
  private void startFirstMarquee() {
    MarqueeFactory factory = new SimpleMF<>(this);
    factory.setData(firstNameList);
    firstMarquee.setMarqueeFactory(factory);
    firstMarquee.startFlipping();
  }

  private void startSecondMarquee() {
    MarqueeFactory factory = new SimpleMF<>(this);
    factory.setData(secondNameList);
    secondMarquee.setMarqueeFactory(factory);
    secondMarquee.startFlipping();
  }

  public void initCloseButton() {
    findViewById(R.id.withdraw_close).setOnClickListener(this);
  }

  @Override protected void onViewClick(View v) {
    super.onViewClick(v);
    if (v.getId() == R.id.withdraw_close) {
      finish();
    }
  }

  @SuppressLint("StringFormatInvalid") @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_withdraw);
    configureWindow(false, false);
    setTranslucentStatusBar(true);
    firstMarquee = (SimpleMarqueeView) findViewById(R.id.marqueeView1);
    secondMarquee = (SimpleMarqueeView) findViewById(R.id.marqueeView2);
    startFirstMarquee();
    startSecondMarquee();
    // Same calculation as the level screen: with a goal of 1000 and 2350 coins the bar and label
    // show 350 and the tip reads 650 Need.
    coinProgress = (ProgressBar) findViewById(R.id.withdraw_progress_need_coin);
    coinProgress.setMax(CoinConfig.getCoinGoal());
    coinProgress.setSecondaryProgress(CoinConfig.getCoinProgress());
    coinProgress.setProgress(CoinConfig.getCoinProgress());
    TextView tv = (TextView) findViewById(R.id.withdraw_tip_coin);
    GradientVerticalTextView cv = (GradientVerticalTextView) findViewById(R.id.withdraw_obtain_coin);
    cv.setText(
        String.format("%s%d", getResources().getString(R.string.withdraw_005), CoinConfig.getCoinProgress()));
    tv.setText(String.format("%s%dNeed", getResources().getString(R.string.withdraw_005),
        CoinConfig.getCoinGoal() - CoinConfig.getCoinProgress()));
    cv.startColor = Color.parseColor("#FAE69C");
    cv.endColor = Color.parseColor("#DE772A");
    // Queued on the bar's message queue, so the runnable runs only after onCreate has filled in
    // the texts.
    coinProgress.post(new WithdrawProgressRunnable(this, tv));
    initCloseButton();
  }
}
