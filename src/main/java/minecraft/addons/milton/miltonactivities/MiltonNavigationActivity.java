/*
 * Builds the app's main screen and routes every screen change through one fragment container. The
 * tabs are fragments tagged by position that are hidden and shown, not replaced. Screens opened
 * from a list, category or banner are added over the shown tab and put on the back stack. Choosing
 * a tab pops that whole stack. Every fragment gets the maps provider and the listeners as it
 * attaches. A screen that becomes visible again is told through onReshow: on a tab change, on a
 * back step, and when the search text changes.
 */
package minecraft.addons.milton.miltonactivities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import java.util.List;

import minecraft.addons.milton.MiltonHelpActivity;
import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonfragments.MiltonBaseFragment;
import minecraft.addons.milton.miltonfragments.MiltonBaseFragmentMapList;
import minecraft.addons.milton.miltonfragments.MiltonBasePagerFragment;
import minecraft.addons.milton.miltonfragments.MiltonFragmentCategories;
import minecraft.addons.milton.miltonfragments.MiltonFragmentCustomUrlMapsList;
import minecraft.addons.milton.miltonfragments.MiltonFragmentDetails;
import minecraft.addons.milton.miltonfragments.MiltonFragmentFilteredMaps;
import minecraft.addons.milton.miltonfragments.MiltonFragmentSettings;
import minecraft.addons.milton.miltonfragments.MiltonPagerFragmentAddons;
import minecraft.addons.milton.miltonfragments.MiltonPagerFragmentMaps;
import minecraft.addons.milton.miltonfragments.MiltonPagerFragmentSkins;
import minecraft.addons.milton.miltonfragments.MiltonPagerFragmentTextures;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;
import minecraft.addons.milton.miltoninterfaces.MiltonContainerActivity;
import minecraft.addons.milton.miltonsingletons.MiltonMapsProvider;
import minecraft.addons.milton.miltonuploader.MiltonUploaderActivity;
import minecraft.addons.milton.miltonviews.MiltonBannerView;

/**
 * Main screen: the toolbar with the search field, the bottom bar with Maps, Addons, Textures,
 * Skins and the storage screen, and the screens opened from them (details, a category, a banner's
 * list) on the back stack. Started any other way than from the splash screen, it goes there.
 */
public class MiltonNavigationActivity extends MiltonBaseActivity implements MiltonContainerActivity,
        MiltonBaseFragmentMapList.MapSelectListener, MiltonFragmentCategories.CategoriesSelectListener,
        MiltonBannerView.BannerListener {

    /**
     * Static, so it keeps its value for the whole process; onCreate reads it to choose between
     * building this screen and leaving for the splash screen.
     */
    public static boolean comingFromSplashScreen = false;

    /**
     * Tab fragments carry the tags "tab_0" to "tab_4". This lets milton_showTab find a tab again
     * by tag, including tabs the fragment manager restored after re-creation.
     */
    private static final String TAB_TAG = "tab_";
    /**
     * Must equal the number of items added in milton_initTabs; milton_showTab only looks at tags
     * for positions 0 to TAB_COUNT - 1.
     */
    private static final int TAB_COUNT = 5;
    private static final String STATE_TAB = "tab";

    BottomNavigationBar tabLayout;
    EditText searchText;
    Toolbar mToolbarView;

    private MiltonMapsProvider mapsProvider;
    /**
     * Back stack entry count at the last change; onBackStackChanged compares against it to tell a
     * pop from a push.
     */
    private int backStackSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With the flag false nothing is registered, since this instance only leaves for the
        // splash screen.
        if (comingFromSplashScreen) {
            // Fetched before the callback is registered because milton_wire reads this field as
            // soon as the first fragment attaches.
            mapsProvider = MiltonMapsProvider.instance(getApplication());
            // Every fragment, new or restored by super.onCreate, and the pagers' pages too, gets
            // the provider, this container and the listeners.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentPreAttached(FragmentManager manager, Fragment fragment, Context context) {
                    milton_wire(fragment);
                }
            }, true);
        }
        // Called in both branches, as Android requires super.onCreate even from an activity that
        // leaves at once.
        super.onCreate(savedInstanceState);
        if (!comingFromSplashScreen) {
            goToSplashScreen();
            // Returning here skips the layout, the toolbar and the tabs, so none of the fields
            // below are set up for this instance.
            return;
        }
        // Registered before any tab is shown, so backStackSize follows every later change of the
        // stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);

        setContentView(R.layout.milton_activity_navigation);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbarView);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        milton_initSearch();
        // On a first start the bar selects tab 0; after re-creation it selects the position stored
        // by onSaveInstanceState.
        milton_initTabs(savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_TAB));
        // Only on a first start: after re-creation the fragment manager has already restored the
        // tabs, their hidden state and the back stack, and milton_showTab would pop that restored
        // stack.
        if (savedInstanceState == null) {
            milton_showTab(0);
        }
    }

    /**
     * Each check stands alone rather than in an else-if chain, so a fragment of several of these
     * types gets every matching setter. It runs at pre-attach, before the fragment's own onAttach
     * and onCreate.
     */
    private void milton_wire(Fragment fragment) {
        if (fragment instanceof MiltonBaseFragment) {
            ((MiltonBaseFragment) fragment).milton_setMapsProvider(mapsProvider);
            ((MiltonBaseFragment) fragment).milton_setContainerActivity(this);
        }
        if (fragment instanceof MiltonBasePagerFragment) {
            ((MiltonBasePagerFragment) fragment).milton_setMapSelectListener(this);
            ((MiltonBasePagerFragment) fragment).milton_setCategoriesSelectListener(this);
        }
        if (fragment instanceof MiltonBaseFragmentMapList) {
            ((MiltonBaseFragmentMapList) fragment).milton_setMapSelectListener(this);
        }
        if (fragment instanceof MiltonPagerFragmentMaps) {
            ((MiltonPagerFragmentMaps) fragment).milton_setBannerListener(this);
        }
        if (fragment instanceof MiltonPagerFragmentAddons) {
            ((MiltonPagerFragmentAddons) fragment).milton_setBannerListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the bar reselects this tab after re-creation.
        outState.putInt(STATE_TAB, tabLayout.getCurrentSelectedPosition());
    }

    /**
     * The bar selects the tab shown before the activity was re-created, or the first.
     */
    private void milton_initTabs(int selectedTab) {
        // The order of addItem fixes the positions, 0 Maps to 4 storage, and must match the cases
        // in createTab.
        tabLayout.addItem(new BottomNavigationItem(R.drawable.ic_tab_maps, R.string.milton_title_section1_maps))
                .addItem(new BottomNavigationItem(R.drawable.ic_tab_addons, R.string.milton_title_section1_addons))
                .addItem(new BottomNavigationItem(R.drawable.ic_tab_textures, R.string.milton_title_section1_textures))
                .addItem(new BottomNavigationItem(R.drawable.ic_tab_skins, R.string.milton_title_section1_skins))
                .addItem(new BottomNavigationItem(R.drawable.ic_tab_storage, R.string.milton_title_storage))
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setActiveColor(R.color.colorPrimary)
                .setFirstSelectedPosition(selectedTab)
                .initialise();
        tabLayout.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                milton_showTab(position);
            }
        });
    }

    /**
     * Positions 0 to 3 give the four pagers; any other position, 4 included, gives the settings
     * fragment used as the storage tab.
     */
    private Fragment createTab(int position) {
        switch (position) {
            case 0:
                return new MiltonPagerFragmentMaps();
            case 1:
                return new MiltonPagerFragmentAddons();
            case 2:
                return new MiltonPagerFragmentTextures();
            case 3:
                return new MiltonPagerFragmentSkins();
            default:
                return new MiltonFragmentSettings();
        }
    }

    /**
     * Closes the screens opened over the tabs, then shows the tab at this position and hides the
     * others. A tab shown again is told so through onReshow.
     */
    private void milton_showTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop runs immediately so
        // the screens pushed over the old tab are gone before the loop below looks up fragments.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shownAgain = null;
        // Example: going to tab 2 for the first time with only tab_0 created adds a new tab_2 and
        // hides tab_0. Tags that were never created are skipped.
        for (int i = 0; i < TAB_COUNT; i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAG + i);
            // A tab added now is not passed to onReshow; only a tab that existed already is
            // recorded as shownAgain.
            if (i == position && fragment == null) {
                transaction.add(R.id.fragment_container, createTab(i), TAB_TAG + i);
            } else if (i == position) {
                transaction.show(fragment);
                shownAgain = fragment;
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitNow makes the show and hide take effect before onReshow runs below.
        transaction.commitNow();
        if (shownAgain instanceof MiltonBaseFragment) {
            ((MiltonBaseFragment) shownAgain).onReshow(null);
        }
    }

    /**
     * Opens a screen over the shown one; back returns to it.
     */
    private void milton_pushFragment(Fragment fragment, Bundle arguments) {
        // Arguments are set before the transaction adds the fragment, so they are there when it is
        // created.
        fragment.setArguments(arguments);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The top screen is hidden rather than removed, so it keeps its state. Popping this entry
        // reverses both the hide and the add.
        Fragment shown = getShownFragment();
        if (shown != null) {
            transaction.hide(shown);
        }
        // Uses commit, not commitNow, because commitNow cannot be combined with addToBackStack.
        transaction.add(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Only a shrinking count calls onReshow on the screen now on top. Example: opening details
     * moves the count from 0 to 1 with no call; back moves it from 1 to 0, and the uncovered tab
     * gets onReshow.
     */
    private void onBackStackChanged() {
        int size = getSupportFragmentManager().getBackStackEntryCount();
        Fragment shown = getShownFragment();
        if (size < backStackSize && shown instanceof MiltonBaseFragment) {
            ((MiltonBaseFragment) shown).onReshow(null);
        }
        backStackSize = size;
    }

    /**
     * The screen on top: the last one added that is not hidden.
     */
    private Fragment getShownFragment() {
        // The manager lists fragments in the order they were added, so walking from the end finds
        // the newest visible one. Fragments that are not MiltonBaseFragment are skipped, and null
        // comes back if none match.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof MiltonBaseFragment && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private void milton_initSearch() {
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A static field read by the lists, so lists created later see the same text; it
                // is stored lower-cased.
                MiltonBaseFragmentMapList.SEARCH_FILTER = s.toString().toLowerCase();
                // Shown again, the lists subscribe anew and filter with the new text.
                Fragment shown = getShownFragment();
                if (shown instanceof MiltonBaseFragment) {
                    ((MiltonBaseFragment) shown).onReshow(null);
                }
            }
        });
    }

    @Override
    public void onMapSelect(MiltonMapModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MiltonFragmentDetails.BUNDLE_MAP, model);
        milton_pushFragment(MiltonFragmentDetails.newInstance(), bundle);
    }

    @Override
    public void onCategorySelect(MiltonEnums.DownloadFileType type, String category) {
        Bundle bundle = new Bundle();
        // The filtered list receives the type's URL-part resource id and the category name.
        // newInstance also gets the type and this listener.
        bundle.putInt(MiltonFragmentFilteredMaps.BUNDLE_URL_RES_ID, type.getUrlPartResId());
        bundle.putString(MiltonFragmentFilteredMaps.BUNDLE_CATEGORY_NAME, category);
        milton_pushFragment(MiltonFragmentFilteredMaps.newInstance(type, this), bundle);
    }

    @Override
    public void onLoadList(String url, MiltonMapModel.MapType mapType) {
        Bundle bundle = new Bundle();
        bundle.putString(MiltonFragmentCustomUrlMapsList.BUNDLE_URL, url);
        // The map type goes in as its type string, not as the enum.
        bundle.putString(MiltonFragmentCustomUrlMapsList.BUNDLE_MAP_TYPE, mapType.getTypeString());
        milton_pushFragment(new MiltonFragmentCustomUrlMapsList(), bundle);
    }

    @Override
    public void onGoToInfo(MiltonMapModel map, String infoUrl) {
        // A null map opens nothing.
        if (map != null) {
            onMapSelect(map);
        }
    }

    @Override
    public void onGoToApplication(String appId) {
        // The app id is formatted into the promotion URL string resource, and the URL is opened
        // with ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.milton_url_promotion, appId))));
    }

    @Override
    public void unlock(MiltonMapModel map) {
        // The model is marked unlocked first, so a screen holding this same object sees the change
        // at once; then the provider is told.
        map.setLocked(false);
        mapsProvider.unlockMap(map);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.milton_menu_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            startActivity(new Intent(this, MiltonHelpActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_uploader) {
            startActivity(new Intent(this, MiltonUploaderActivity.class));
            return true;
        }
        // Items other than help and uploader go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
