/*
 * Base for fragments that show a row of tabs over a ViewPager of child fragments. onCreateView
 * binds the views, gets the tab list from the subclass through updateCategories, styles the tabs
 * and installs a pager adapter. The adapter's pages are created by the subclass's createFragment
 * and receive this fragment's maps provider. When this fragment returns from the back stack, it
 * passes a null bundle to each child's onReshow.
 */
package minecraft.addons.milton.miltonfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltontoolbar.MiltonSlidingTabLayout;

public abstract class MiltonBasePagerFragment extends MiltonBaseFragment {

  @BindView(R.id.loading_panel) LinearLayout loadingPanel;
  @BindView(R.id.view_pager) ViewPager viewPager;

  @BindView(R.id.sliding_tabs) MiltonSlidingTabLayout slidingTabLayout;
  @BindView(R.id.progress_bar) ProgressBar progressBar;

  MiltonFragmentCategories.CategoriesSelectListener categoriesSelectListener;
  MiltonBaseFragmentMapList.MapSelectListener mapSelectListener;

  /**
   * Sets both the page count and the tab titles; initCategories fills it before the adapter is
   * installed.
   */
  FragmentTypes[] fragmentTypes;
  private SectionsPagerAdapter mSectionsPagerAdapter;

  /**
   * Each tab kind carries the string resource used as its page title.
   */
  public enum FragmentTypes {
    ALL(R.string.milton_tab_title_all),
    CATEGORIES(R.string.milton_tab_title_categories),
    UI_ADDONS(R.string.milton_tab_title_ui_addons),
    SHADERS(R.string.milton_tab_title_shaders),
    PACKS(R.string.milton_tab_title_packs),
    TOP_10(R.string.milton_tab_title_top_10),
    RUSSIAN(R.string.milton_tab_title_russian),
    EXCLUSIVE(R.string.milton_tab_title_exclusive);

    private int titleResId;

    FragmentTypes(int titleResId) {
      this.titleResId = titleResId;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View baseView = inflater.inflate(getViewId(), container, false);
    ButterKnife.bind(this, baseView);

    // initCategories must run before milton_initViewPager, because the adapter reads fragmentTypes
    // for its count and titles.
    initCategories();
    milton_initTabs();
    milton_initViewPager();

    afterCreateView();

    return baseView;
  }

  protected abstract void afterCreateView();

  int getViewId() {
    return R.layout.milton_fragment_pager;
  }

  @Override
  protected void milton_refreshAfterBundle() { }

  @Override
  protected void onPopBackStack() {
    super.onPopBackStack();
    notifyFragments();
  }

  /**
   * A null bundle sends each child down its own onPopBackStack path. List children resubscribe to
   * their maps, and nested pagers notify their own children in turn.
   */
  private void notifyFragments() {
    if (getChildFragmentManager().getFragments() != null) {
      for (Fragment fragment : getChildFragmentManager().getFragments()) {
        if (fragment != null && fragment instanceof MiltonBaseFragment) {
          ((MiltonBaseFragment) fragment).onReshow(null);
        }
      }
    }
  }

  public void milton_setCategoriesSelectListener(MiltonFragmentCategories.CategoriesSelectListener categoriesSelectListener) {
    this.categoriesSelectListener = categoriesSelectListener;
  }

  public void milton_setMapSelectListener(MiltonBaseFragmentMapList.MapSelectListener mapSelectListener) {
    this.mapSelectListener = mapSelectListener;
  }

  private void initCategories() {
    fragmentTypes = updateCategories();
  }

  protected abstract FragmentTypes[] updateCategories();

  private void milton_initViewPager() {
    // Keeps up to two pages on each side of the current one in memory instead of destroying them.
    viewPager.setOffscreenPageLimit(2);

    milton_updatePagerAdapter();
  }

  public abstract MiltonBaseFragment createFragment(FragmentTypes type);

  private void milton_initTabs() {
    slidingTabLayout.setDistributeEvenly(true);
    slidingTabLayout.setCustomTabColorizer(new MiltonSlidingTabLayout.TabColorizer() {
      @Override
      public int getIndicatorColor(int position) {
        // Every tab uses the same accent colour for its indicator, whatever its position.
        return getResources().getColor(R.color.colorAccent);
      }
    });
  }

  private void milton_updatePagerAdapter() {
    mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

    viewPager.setAdapter(mSectionsPagerAdapter);

    slidingTabLayout.setViewPager(viewPager);
  }

  public class SectionsPagerAdapter extends CacheFragmentStatePagerAdapter {

    public SectionsPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    protected Fragment createItem(int position) {
      FragmentTypes fragmentType = fragmentTypes[position];

      MiltonBaseFragment fragment = createFragment(fragmentType);

      // The provider is read when the page is created, so it must be injected into this fragment
      // before the pager builds its pages; otherwise the page gets null and subscribes to nothing.
      fragment.milton_setMapsProvider(mapsProvider);

      return fragment;
    }

    @Override
    public int getCount() {
      // Zero pages until updateCategories has supplied the tab list.
      return fragmentTypes == null ? 0 : fragmentTypes.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return getString(fragmentTypes[position].titleResId);
    }
  }
}
