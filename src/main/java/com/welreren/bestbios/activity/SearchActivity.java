/*
 * Runs a search screen in which a text box drives three tabbed search fragments (boys, girls,
 * both), each receiving every non-empty query through its static search method. The watcher is
 * created in onCreate and kept in a field, so it can detach and reattach the same instance while a
 * query is dispatched. The left header view acts as Back. The pager and application context are
 * held in static fields, so they refer to the latest instance.
 */
package com.welreren.bestbios.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welreren.bestbios.ui.BothSearchFragment;
import com.welreren.bestbios.ui.BoysSearchFragment;
import com.welreren.bestbios.ui.GirlsSearchFragment;
import com.evlalor.coolbioquotes.apps2019.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    EditText searchBox;
    RelativeLayout leftSidebar;
    public static ViewPager pager;
    Context context;
    /**
     * Kept as a field so SearchTextWatcher can remove and re-add this exact instance. It must be
     * assigned before it is attached to searchBox.
     */
    public TextWatcher searchWatcher = null;

    public static String packageName;
    public static Context appContext;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        appContext = this;
        context = this;
        packageName = getApplicationContext().getPackageName();
        findViews();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Assigned before addTextChangedListener, so the watcher's own reads of searchWatcher
        // never see null on the first edit.
        searchWatcher = new SearchTextWatcher();
        searchBox.addTextChangedListener(searchWatcher);
        setupViewPager(pager);
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(new SearchTabChangeListener());
        leftSidebar.setOnClickListener(new BackButtonListener());


    }

    /**
     * Same three-tab order as the main screen. The titles become tab labels after
     * setupWithViewPager runs.
     */
    private void setupViewPager(ViewPager viewPager) {
        SearchTabPagerAdapter adapter = new SearchTabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BoysSearchFragment(),"BOYS");
        adapter.addFragment(new GirlsSearchFragment(),"GIRLS");
        adapter.addFragment(new BothSearchFragment(),"BOTH");
        viewPager.setAdapter(adapter);
    }

    /**
     * Parallel lists of pages and titles. One position indexes both, and getCount equals the
     * number of addFragment calls.
     */
    class SearchTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SearchTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    class SearchTabChangeListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getPosition();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getPosition();
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }


    public void findViews() {
        leftSidebar = findViewById(R.id.rl_sidebar_left_search);
        tabLayout = findViewById(R.id.tablayout);
        pager = findViewById(R.id.pager);
        searchBox = findViewById(R.id.edt_search);
    }


    class BackButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Goes through the normal Back handling, so the header view behaves exactly like the
            // system Back key.
            onBackPressed();
        }

    }

    /**
     * Sends each edit to all three search fragments at once, so every tab reflects the same query
     * regardless of which one is visible.
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is detached while the fragments search and reattached afterwards. Any
            // text change made during that time does not call this watcher again.
            searchBox.removeTextChangedListener(searchWatcher);

            // An empty box sends nothing. After the text is cleared, the fragments keep showing
            // their last results.
            if (!TextUtils.isEmpty(searchBox.getText().toString())) {
                BoysSearchFragment.search(searchBox.getText().toString());
                GirlsSearchFragment.search(searchBox.getText().toString());
                BothSearchFragment.search(searchBox.getText().toString());
            }
            searchBox.addTextChangedListener(searchWatcher);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Moves the cursor after the last character on every edit.
            searchBox.setSelection(s.length());
        }

    }

}
