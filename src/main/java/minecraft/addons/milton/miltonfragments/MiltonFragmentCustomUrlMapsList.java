/*
 * Lists the maps stored for one url and map type, both taken from the fragment's arguments.
 * Loading, started by subscribing to the provider or by a refresh, fetches maps for the url on an
 * io thread, saves them, then reads that url's maps from the database and hands them to
 * milton_onNewModels. The card adapter is built on the first update and reused after that. Each of
 * the two loads keeps its own disposable, which is cancelled before it is replaced and again on
 * destroy and detach.
 */
package minecraft.addons.milton.miltonfragments;

import android.os.Bundle;
import android.view.View;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import minecraft.addons.milton.MiltonAllMapsAdapterListener;
import minecraft.addons.milton.miltonadapters.MiltonCardsListAdapter;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonCommonHelper;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;
import minecraft.addons.milton.miltonsingletons.MiltonMapsProvider;

public class MiltonFragmentCustomUrlMapsList extends MiltonBaseFragmentMapList implements
        MiltonAllMapsAdapterListener {
    public static final String BUNDLE_MAP_TYPE = "MapType";
    public static final String BUNDLE_URL = "url";
    /**
     * Stays empty until milton_parseBundle runs, and becomes null if the arguments lack the url
     * key.
     */
    String url = "";
    MiltonMapModel.MapType mapType = MiltonMapModel.MapType.MAP;
    private MiltonCardsListAdapter mapsAdapter;
    private Disposable loadMapsFromInternetDisposable = null;
    private Disposable loadMapsFromDbDisposable = null;

    protected void milton_initAdapter() {
        mapsAdapter = new MiltonCardsListAdapter(dataList, getContext(), this);
        recyclerView.setAdapter(mapsAdapter);
    }

    @Override
    public void onDestroy() {
        unSubscribeLoadFromInternet();
        unSubscribeLoadFromDb();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        unSubscribeLoadFromInternet();
        unSubscribeLoadFromDb();
        super.onDetach();
    }

    @Override
    protected void milton_updateAdapter() {
        // The first update builds the adapter over dataList and attaches it to recyclerView; later
        // updates only pass new data to it.
        if (mapsAdapter == null) {
            milton_initAdapter();
            return;
        }

        mapsAdapter.milton_updateData(dataList);
    }

    @Override
    protected void afterCreateView() {
        milton_parseBundle(getArguments());
    }

    @Override
    public void onCardClicked(View v, int position) {
        onMapSelect(position);
    }

    @Override
    public void onButtonClicked(View v, int position) {
        onMapSelect(position);
    }

    @Override
    protected void milton_subscribeToProvider() {
        // With no provider, nothing is fetched and the list stays as it is.
        if (mapsProvider == null) {
            return;
        }

        loadMapsFromInternet(mapsProvider, url);
    }

    // Fetches maps for the url, stores them, then shows what the database holds (also on failure)
    private void loadMapsFromInternet(MiltonMapsProvider mapsProvider, String url) {
        // Cancelling the previous fetch first keeps only one network load running, so repeated
        // refreshes do not stack.
        unSubscribeLoadFromInternet();
        loadMapsFromInternetDisposable = mapsProvider.getCustomUrlMapsSubject(url, mapType)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        (list) -> {
                            mapsProvider.saveCustomKeysMaps(list, url);
                            readCustomMapsFromDatabase(mapsProvider, url);
                        },
                        (error) -> {
                            // On a network error the maps already stored for this url are still
                            // shown.
                            readCustomMapsFromDatabase(mapsProvider, url);
                        }
                );


    }

    private void unSubscribeLoadFromInternet() {
        MiltonCommonHelper.milton_unsubscribeDisposable(loadMapsFromInternetDisposable);
    }

    private void unSubscribeLoadFromDb() {
        MiltonCommonHelper.milton_unsubscribeDisposable(loadMapsFromDbDisposable);
    }

    private void readCustomMapsFromDatabase(MiltonMapsProvider mapsProvider, String url) {
        // Only the latest database read stays subscribed, so an older read cannot deliver models
        // after a newer one has started.
        unSubscribeLoadFromDb();
        loadMapsFromDbDisposable = mapsProvider.readCustomKeyMapsFromDatabase(url)
                .subscribe(this::milton_onNewModels, throwable -> throwable.printStackTrace());
    }

    @Override
    protected void milton_parseBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        url = bundle.getString(BUNDLE_URL);
        mapType = MiltonMapModel.MapType.getMapType(bundle.getString(BUNDLE_MAP_TYPE));
        // A missing or empty url closes the screen through the activity's back action, but only
        // while an activity is attached.
        if (MiltonStringHelper.isNullOrEmpty(url)) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

    }

    @Override
    protected void refreshMaps() {
        if (mapsProvider == null) {
            return;
        }

        // A refresh repeats the whole fetch, save and read sequence for the same url.
        loadMapsFromInternet(mapsProvider, url);
    }
}
