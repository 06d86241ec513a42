/*
 * Builds the drawer from rows the subclass supplies and turns each row click into a new screen
 * fragment. It keeps the toolbar title, drawer button and options menu in step with the fragment
 * on top after every back stack change. It also resumes the screen that a pop reveals. Back
 * presses and the home button pop one screen at a time, and the activity finishes once only the
 * main fragment is left. sendMessages relays data between screens.
 */
package com.lorritor.geosearch.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.widgets.NavigationItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Drawer activity. The main fragment is the root entry of the back stack and every screen opened
 * from the drawer is added above it; the action bar follows the fragment on top.
 */
public abstract class NavigationActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate by the subclass; the key is the screen number that
     * createFragmentByNumber receives when that row is clicked.
     */
    private final HashMap<Integer, NavigationItem> drawerItems = new HashMap<>();
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Last back stack size seen; onBackStackChanged compares the new size against it to tell a pop
     * from a push.
     */
    private int backStackCount;

    //region ------------------------------ Screens of the subclass ------------------------------

    /**
     * Puts the drawer rows into items, keyed by the screen number each one opens.
     */
    public abstract void initDrawerItems(HashMap<Integer, NavigationItem> items, ViewGroup drawerContainer);

    public abstract void showNavigationDrawerData(ViewGroup drawerContainer);

    public abstract int getNavigationDrawerLayoutId();

    public abstract PlaceholderFragment createMainFragment();

    public abstract PlaceholderFragment createFragmentByNumber(int number);

    public abstract void selectDrawerItem(View menuItem);

    public abstract void deselectDrawerItem(View menuItem);

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer_layout);
        ViewGroup drawerContainer = (ViewGroup) findViewById(R.id.navigation_drawer_container);
        getLayoutInflater().inflate(getNavigationDrawerLayoutId(), drawerContainer, true);
        initDrawerItems(drawerItems, drawerContainer);
        for (Map.Entry<Integer, NavigationItem> item : drawerItems.entrySet()) {
            // Copied into a local per row so each listener keeps its own screen number.
            int number = item.getKey();
            item.getValue().setOnClickListener(v -> onDrawerItemClick(number));
        }
        showNavigationDrawerData(drawerContainer);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(this::onBackStackChanged);
        // Set before the first commit, so the main fragment's push counts as growth, not a pop;
        // after a restore it starts from the restored size.
        backStackCount = fm.getBackStackEntryCount();
        // After a restore the fragments come back by themselves.
        if (savedInstanceState == null) {
            PlaceholderFragment mainFragment = createMainFragment();
            SharedPreferencesHelper.setMainFragmentTag(getFragmentTag(mainFragment));
            openFragment(mainFragment);
            // Runs the add at once so the back stack holds the main fragment before the menu and
            // toolbar are built.
            fm.executePendingTransactions();
        } else {
            // A restore fires no back stack change, so the toolbar has to be set from the restored
            // top fragment here.
            updateToolbar();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator once the drawer's restored state is known.
        drawerToggle.syncState();
    }

    /**
     * The fragment for a screen number.
     */
    public PlaceholderFragment newFragmentInstance(int number) {
        return createFragmentByNumber(number);
    }

    private void onDrawerItemClick(int number) {
        for (Map.Entry<Integer, NavigationItem> item : drawerItems.entrySet()) {
            // Marks the clicked row as selected and every other row as deselected.
            if (item.getKey() == number) {
                selectDrawerItem(item.getValue());
            } else {
                deselectDrawerItem(item.getValue());
            }
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        openFragment(newFragmentInstance(number));
    }

    private static String getFragmentTag(PlaceholderFragment fragment) {
        // The class name is both the fragment tag and the back stack entry name, which is how
        // getTopFragment maps an entry back to its fragment.
        return fragment.getClass().getName();
    }

    /**
     * Adds the fragment on top, hiding the current one, as a back stack entry named by its tag.
     */
    private void openFragment(PlaceholderFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fragment.clearStackBeforeOpen()) {
            // Pops synchronously down to the main fragment. For example, a stack of Main, A, B
            // becomes Main, so the main fragment is the one hidden below.
            while (fm.getBackStackEntryCount() > 1) {
                fm.popBackStackImmediate();
            }
        }
        String tag = getFragmentTag(fragment);
        FragmentTransaction transaction = fm.beginTransaction();
        PlaceholderFragment top = getTopFragment();
        // Null only while the back stack is empty, that is, when the main fragment itself is
        // opened.
        if (top != null) {
            transaction.hide(top);
        }
        // Adds instead of replacing, so the screens below keep their views; popping this entry
        // reverses the transaction and shows the hidden fragment again.
        transaction.add(R.id.navigation_fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private PlaceholderFragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        return count == 0 ? null
                : (PlaceholderFragment) fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
    }

    private void onBackStackChanged() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        PlaceholderFragment top = getTopFragment();
        // Only a shrink resumes the revealed screen. For example, going from 3 entries to 2 calls
        // resumeFragment on the new top, while going from 1 to 2 does not.
        if (top != null && count < backStackCount) {
            top.resumeFragment();
        }
        backStackCount = count;
        updateToolbar();
    }

    private void updateToolbar() {
        PlaceholderFragment top = getTopFragment();
        if (top != null) {
            setTitle(top.getTitle());
            drawerToggle.setDrawerIndicatorEnabled(top.needsShowMainMenuButton());
            // Triggers onCreateOptionsMenu again so the new top fragment's menu replaces the old
            // one.
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        PlaceholderFragment top = getTopFragment();
        if (top != null) {
            // Every fragment that can be on top must return a valid menu resource here.
            getMenuInflater().inflate(top.getMenuId(), menu);
            top.setupToolbar(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the drawer button hidden, home is the back arrow.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closed without animation, so callers that press back in a loop see it closed at once.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        } else {
            closeLastFragment();
        }
    }

    /**
     * Closes the screen on top; with only the main fragment left, the activity finishes.
     */
    public void closeLastFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // More than one entry means a screen sits above the main fragment. For example, a count of
        // 2 pops back to main, and a count of 1 finishes the activity.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
        } else {
            finish();
        }
    }

    /**
     * Delivers the messages to every screen of this activity but the sender.
     */
    void sendMessages(PlaceholderFragment sender, HashMap<String, Object> messages) {
        // Hidden screens below the top receive the messages too; the instanceof check also skips
        // fragments that are not screens and any null entries.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != sender && fragment instanceof PlaceholderFragment) {
                ((PlaceholderFragment) fragment).onMessagesReceived(messages);
            }
        }
    }
}
