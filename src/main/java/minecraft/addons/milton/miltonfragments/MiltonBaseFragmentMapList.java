/*
 * Base list fragment that shows the maps of one download file type from the shared provider in a
 * RecyclerView, with swipe-to-refresh and a loading panel. onResume, and onReshow through
 * milton_refreshAfterBundle or onPopBackStack, call subscribeToMaps, which disposes the old
 * observer, builds a new one and subscribes it to the provider. Lists pass through the static
 * SEARCH_FILTER on a computation thread and reach milton_onNewModels on the main thread, which
 * stores them and asks the subclass to update its adapter. onPause disposes both the list observer
 * and any refresh listener. Scrolling near the top shows or hides a banner through the banner
 * holder.
 */
package minecraft.addons.milton.miltonfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonCommonHelper;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;
import minecraft.addons.milton.miltoninterfaces.MiltonBannerHolder;

public abstract class MiltonBaseFragmentMapList extends MiltonBaseFragment {
  /**
   * Shared by every instance and read inside the map step of each emission, so a change applies
   * from the next list delivered.
   */
  public static String SEARCH_FILTER = "";
  private static final String BUNDLE_DOWNLOAD_FILE_TYPE = "downloadFileType";

  /**
   * Defaults to MAPS and survives re-creation through the saved instance state under
   * BUNDLE_DOWNLOAD_FILE_TYPE.
   */
  MiltonEnums.DownloadFileType downloadFileType = MiltonEnums.DownloadFileType.MAPS;

  @BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.loading_panel) LinearLayout loadingPanel;
  @BindView(R.id.list_view) ObservableRecyclerView recyclerView;

  protected List<MiltonMapModel> dataList;
  /**
   * Set once the scroll listener has shown or hidden the banner, and cleared when scrolling goes
   * idle, so one gesture toggles the banner at most once.
   */
  private boolean bannerLockedTillScrollEnd;

  RecyclerView.LayoutManager layoutManager;
  MapSelectListener mapSelectListener;

  public int appodealCounter = 0;
  protected boolean appodealDisabled;

  /**
   * Subscription to the refresh progress subject made in refreshMaps; onPause disposes it.
   */
  protected Disposable loadListener;

  protected MiltonBannerHolder bannerHolder;

  /**
   * Rebuilt on every subscribeToMaps because an RxJava DisposableObserver can serve only one
   * subscription.
   */
  protected DisposableObserver<List<MiltonMapModel>> mapsDisposable;

  public void milton_setBannerHolder(MiltonBannerHolder bannerHolder) {
    this.bannerHolder = bannerHolder;
  }

  protected void milton_showLoadingPanel() {
    loadingPanel.setVisibility(View.VISIBLE);
  }

  protected void milton_hideLoadingPanel() {
    loadingPanel.setVisibility(View.GONE);
  }

  public void milton_setMapSelectListener(MapSelectListener mapSelectListener) {
    this.mapSelectListener = mapSelectListener;
  }

  public void setDownloadFileType(MiltonEnums.DownloadFileType downloadFileType) {
    this.downloadFileType = downloadFileType;
  }

  @Override
  protected void milton_refreshAfterBundle() {
    subscribeToMaps();
  }

  protected void initListDisposable() {
    mapsDisposable = new DisposableObserver<List<MiltonMapModel>>() {
      @Override
      public void onNext(List<MiltonMapModel> value) {
        milton_onNewModels(value);
      }

      // An error hides the loading panel and the spinner but leaves the current list and adapter
      // as they were.
      @Override
      public void onError(Throwable e) {
        milton_hideLoadingPanel();
        stopRefreshLayout();
      }

      @Override
      public void onComplete() {
        stopRefreshLayout();
      }
    };
  }

  /**
   * Each emission replaces dataList as a whole; the subclass adapter then rebuilds from it.
   */
  protected void milton_onNewModels(List<MiltonMapModel> models) {
    dataList = models;
    milton_updateAdapter();
    milton_hideLoadingPanel();
    stopRefreshLayout();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Clears a spinner left running if the fragment was paused mid-refresh, since onPause disposed
    // the listener that would have stopped it.
    stopRefreshLayout();
    subscribeToMaps();
  }

  protected abstract void milton_updateAdapter();

  @Override
  public void onPause() {
    super.onPause();
    unSubscribeFromMaps();

    MiltonCommonHelper.milton_unsubscribeDisposable(loadListener);
  }

  protected void stopRefreshLayout() {
    if (swipeRefreshLayout.isRefreshing()) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  protected int getViewId() {
    return R.layout.milton_base_fragment_map_list;
  }

  /**
   * Disposing first keeps one live list subscription, so repeated calls from onResume and onReshow
   * do not deliver duplicate lists.
   */
  protected void subscribeToMaps() {
    unSubscribeFromMaps();

    initListDisposable();

    milton_subscribeToProvider();
  }

  @Override
  protected void onPopBackStack() {
    super.onPopBackStack();
    subscribeToMaps();
  }

  protected void milton_subscribeToProvider() {
    // Without an injected provider nothing is subscribed, and the loading panel shown in
    // onCreateView stays visible.
    if (mapsProvider == null) {
      return;
    }

    mapsProvider.getMapsObservable(downloadFileType)
            .subscribeOn(Schedulers.computation())
            .map(this::applySearchFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mapsDisposable);
  }

  /**
   * Each name is lower-cased before the substring test; for example, filter "castle" keeps "Big
   * Castle" because it becomes "big castle". A null or empty filter returns the input list itself.
   */
  protected List<MiltonMapModel> applySearchFilter(List<MiltonMapModel> list) {
    if (MiltonStringHelper.isNullOrEmpty(SEARCH_FILTER)) {
      return list;
    }

    List<MiltonMapModel> searchList = new ArrayList<>();
    for (MiltonMapModel model : list) {
      if (model.getName().toLowerCase().contains(SEARCH_FILTER)) {
        searchList.add(model);
      }
    }
    return searchList;
  }

  protected void unSubscribeFromMaps() {
    MiltonCommonHelper.milton_unsubscribeDisposable(mapsDisposable);
  }

  /**
   * The provider reports refresh progress on the subject; any next value, error or completion
   * stops the spinner on the main thread.
   */
  protected void refreshMaps() {
    if (mapsProvider != null) {
      PublishSubject listener = PublishSubject.create();
      loadListener = listener.observeOn(AndroidSchedulers.mainThread())
              .subscribe(value -> stopRefreshLayout(),
                      throwable -> stopRefreshLayout(),
                      this::stopRefreshLayout);

      mapsProvider.refresh(downloadFileType, listener);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // A fragment re-created by the system gets back the file type that it was created with.
    if (savedInstanceState != null) {
      downloadFileType = (MiltonEnums.DownloadFileType) savedInstanceState.getSerializable(BUNDLE_DOWNLOAD_FILE_TYPE);
    }

    View rootView = inflater.inflate(getViewId(), container, false);
    // Binding must happen before the steps below, since milton_initRecycler, initSwipeToRefresh
    // and milton_showLoadingPanel all use the bound views.
    ButterKnife.bind(this, rootView);

    recyclerView.setHasFixedSize(false);
    milton_initRecycler();

    initSwipeToRefresh();

    // The panel stays up until milton_onNewModels or the observer's onError hides it.
    milton_showLoadingPanel();

    afterCreateView();

    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(BUNDLE_DOWNLOAD_FILE_TYPE, downloadFileType);
  }

  protected abstract void afterCreateView();

  protected void milton_initRecycler() {
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (bannerLockedTillScrollEnd) {
          return;
        }

        // At the top (first fully visible item 0), scrolling up (dy < 0) shows the banner. When
        // item 3 is the first fully visible one and the user scrolls down (dy > 0), the banner is
        // hidden.
        int firstVisiblePos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        if (firstVisiblePos == 0 && dy < 0) {
          bannerLockedTillScrollEnd = true;
          milton_showBanner();
        } else if (firstVisiblePos == 3 && dy > 0) {
          bannerLockedTillScrollEnd = true;
          milton_hideBanner();
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Idle is the end of a gesture or fling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          bannerLockedTillScrollEnd = false;
        }
      }
    });
  }

  protected void initSwipeToRefresh() {
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);

        refreshMaps();
      }
    });
  }

  /**
   * Returns null for a position at or past the end, or before any list has arrived, so a click on
   * a stale position does nothing.
   */
  private MiltonMapModel getMap(int position) {
    if (dataList != null && dataList.size() > position) {
      return dataList.get(position);
    }
    return null;
  }

  /**
   * Called by subclass click handlers; the click is dropped when there is no map at that position
   * or no listener is set.
   */
  void onMapSelect(int position) {
    MiltonMapModel map = getMap(position);

    if (map != null) {
      if (mapSelectListener != null) {
        mapSelectListener.onMapSelect(map);
      }
    }
  }

  public void milton_hideBanner() {
    if (bannerHolder != null) {
      bannerHolder.milton_hideBanner();
    }
  }

  public interface MapSelectListener {
    void onMapSelect(MiltonMapModel model);
  }

  public void milton_showBanner() {
    if (bannerHolder != null) {
      bannerHolder.milton_showBanner();
    }
  }
}
