/*
 * Shows four fragments (video, video status, frame, card) in a swipeable pager with a tab strip,
 * opening on the tab given by the select_tab extra. The adapter is filled before the pager and
 * tabs are linked, so the tab labels come from its titles. Back and the back layout go to
 * different screens.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import welbevex.anniversary.photovideomaker.videostatus.system.TabItem;

public class Activity_TabShare extends androidx.appcompat.app.AppCompatActivity {
    private ViewPager pager;

    TabPagerAdapter pagerAdapter;
    LinearLayout backLayout;

    public String[] tabTitles = {"Video", "Video Status", "Frame", "Card"};
    private ArrayList<Object> tabs = new ArrayList<Object>();
    /**
     * The order of these calls fixes the page indices that select_tab refers to: 0 Video, 1 Video
     * Status, 2 Frame, 3 Card.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new MyVideoFragment(), "Video");
        pagerAdapter.addFragment(new VideoStatusFragment(), "Video Status");
        pagerAdapter.addFragment(new FrameCreationFragment(), "Frame");
        pagerAdapter.addFragment(new CardsCreationFragment(), "Card");
        viewPager.setAdapter(pagerAdapter);
        // The keyboard is hidden whenever onPageScrollStateChanged fires, which keeps it from staying open
        // across pages.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float f, int i2) {
            }

            public void onPageSelected(int i) {
            }

            public void onPageScrollStateChanged(int i) {
                ((InputMethodManager) Activity_TabShare.this.getSystemService("input_method")).hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
            }
        });
    }

    /**
     * Back opens the main page with CLEAR_TOP instead of finishing, while the back layout returns
     * to the start page.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Activity_MainPage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(
                R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_tabshare);
        PreferenceManager.getDefaultSharedPreferences(this);
        backLayout= findViewById(R.id.rel_back);
        for (int i = 0; i < this.tabTitles.length; i++) {
            this.tabs.add(new TabItem(this.tabTitles[i]));
        }

        View view = getWindow().getDecorView();
        this.pager = view.findViewById(R.id.wallet_viewpager);

        setupViewPager(pager);
        // The pager needs its adapter before setCurrentItem; a missing extra selects the first
        // tab.
        int startPosition = getIntent().getIntExtra("select_tab", 0);
        pager.setCurrentItem(startPosition);


        TabLayout slideTabLayout = view.findViewById(R.id.slide_wallet);
        // The tab labels come from the titles passed to addFragment, through the adapter's getPageTitle.
        slideTabLayout.setupWithViewPager(pager);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_TabShare.this,
                        Activity_StartPage.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    /**
     * Keeps fragments and titles as parallel lists; addFragment appends to both, so index i
     * matches in each.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        /**
         * Returns the same instance added in setupViewPager rather than creating a new one.
         */
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
