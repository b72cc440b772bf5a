/*
 * Flat list of every map of one download file type. The inherited subscription delivers the
 * filtered list, and milton_updateAdapter builds the adapter on the first delivery and pushes new
 * data into it afterwards. Card clicks and button clicks both select the map at the clicked
 * position through the inherited listener.
 */
package minecraft.addons.milton.miltonfragments;

import android.view.View;

import java.util.ArrayList;

import minecraft.addons.milton.MiltonAllMapsAdapterListener;
import minecraft.addons.milton.miltonadapters.MiltonAllMapsAdapter;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;

public class MiltonFragmentAllMaps extends MiltonBaseFragmentMapList implements MiltonAllMapsAdapterListener {
  private static final String TAG = MiltonFragmentAllMaps.class.getSimpleName();

  private MiltonAllMapsAdapter mapsAdapter;

  public static MiltonFragmentAllMaps newInstance(MiltonEnums.DownloadFileType downloadFileType,
                                                  MapSelectListener mapSelectListener) {
    MiltonFragmentAllMaps fragment = new MiltonFragmentAllMaps();

    fragment.setDownloadFileType(downloadFileType);
    fragment.milton_setMapSelectListener(mapSelectListener);

    return fragment;
  }

  protected void milton_initAdapter() {
    mapsAdapter = new MiltonAllMapsAdapter((ArrayList) dataList, this);
    recyclerView.setAdapter(mapsAdapter);
  }

  @Override
  public void milton_updateAdapter() {
    // The adapter is created lazily on the first list, so the recycler has no adapter until data
    // arrives.
    if (mapsAdapter == null) {
      milton_initAdapter();
    } else {
      mapsAdapter.milton_updateData((ArrayList) dataList);
    }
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
  protected void afterCreateView() {

  }
}
