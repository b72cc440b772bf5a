/*
 * Shows a list of map models for one download file type, optionally narrowed to a single category.
 * The type and category come either from newInstance or from the fragment arguments, which
 * milton_parseBundle reads in afterCreateView. milton_subscribeToProvider pulls the type's list
 * from the provider on a computation thread. It applies the inherited search filter and then the
 * category filter, and delivers the result on the main thread to mapsDisposable.
 * milton_updateAdapter builds the card adapter on first use and afterwards only swaps its data,
 * and card and button taps both go to onMapSelect.
 */
package minecraft.addons.milton.miltonfragments;

import android.os.Bundle;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.MiltonAllMapsAdapterListener;
import minecraft.addons.milton.miltonadapters.MiltonCardsListAdapter;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;

public class MiltonFragmentFilteredMaps extends MiltonBaseFragmentMapList implements MiltonAllMapsAdapterListener {
    /**
     * Argument key for a resource id that DownloadFileType.getByResId turns into the download
     * type.
     */
    public static final String BUNDLE_URL_RES_ID = "urlResId";
    public static final String BUNDLE_CATEGORY_NAME = "Category";
    private MiltonCardsListAdapter mapsAdapter;
    /**
     * Category name from the arguments; null or empty means no category filtering is done.
     */
    private String categoryFilter;


    /**
     * If arguments are attached later, milton_parseBundle overwrites the type set here even when
     * they lack BUNDLE_URL_RES_ID, because the lookup then uses 0.
     */
    public static MiltonFragmentFilteredMaps newInstance(MiltonEnums.DownloadFileType downloadFileType, MapSelectListener mapSelectListener) {
        MiltonFragmentFilteredMaps fragment = new MiltonFragmentFilteredMaps();
        fragment.mapSelectListener = mapSelectListener;
        fragment.setDownloadFileType(downloadFileType);

        return fragment;
    }

    protected void milton_initAdapter() {
        mapsAdapter = new MiltonCardsListAdapter(dataList, getContext(), this);
        recyclerView.setAdapter(mapsAdapter);
    }

    @Override
    protected void milton_updateAdapter() {
        // Reusing an existing adapter keeps the RecyclerView's adapter in place when the list
        // reloads, instead of replacing it.
        if (mapsAdapter == null) {
            milton_initAdapter();
        } else {
            mapsAdapter.milton_updateData(dataList);
        }
    }

    @Override
    protected void afterCreateView() {
        // getArguments() may be null, which milton_parseBundle ignores, so the values from
        // newInstance stay.
        milton_parseBundle(getArguments());
    }

    @Override
    public void onCardClicked(View view, int pos) {
        onMapSelect(pos);
    }


    @Override
    public void onButtonClicked(View view, int pos) {
        // A button tap selects the map exactly as a card tap does.
        onMapSelect(pos);
    }

    @Override
    protected void milton_subscribeToProvider() {
        // Without a provider nothing is requested, and the list keeps whatever dataList already
        // holds.
        if (mapsProvider == null) {
            return;
        }
        // Because of subscribeOn, the map step runs on the computation thread, so both filters
        // stay off the main thread.
        mapsProvider.getMapsObservable(downloadFileType)
                .subscribeOn(Schedulers.computation())
                .map(mapModels -> filterMaps(applySearchFilter(mapModels)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapsDisposable);
    }

    /**
     * Keeps maps whose category equals categoryFilter ignoring case, in their original order; e.g.
     * filter "pvp" keeps a "PvP" map and drops a "Survival" one. With no filter the input list
     * itself is returned.
     */
    private List<MiltonMapModel> filterMaps(List<MiltonMapModel> maps) {
        if (MiltonStringHelper.isNullOrEmpty(categoryFilter)) {
            return maps;
        }

        List<MiltonMapModel> filtered = new ArrayList<>();
        for (MiltonMapModel mapModel : maps) {
            if (mapModel.getCategory().equalsIgnoreCase(categoryFilter)) {
                filtered.add(mapModel);
            }
        }
        return filtered;
    }

    @Override
    protected void milton_parseBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing key yields 0 as the resource id passed to getByResId.
        downloadFileType = MiltonEnums.DownloadFileType.getByResId(bundle.getInt(BUNDLE_URL_RES_ID, 0));
        categoryFilter = bundle.getString(BUNDLE_CATEGORY_NAME);
    }

}
