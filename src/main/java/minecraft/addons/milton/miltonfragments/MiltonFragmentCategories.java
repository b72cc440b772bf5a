/*
 * Category list for one download file type: it keeps one representative model per category, sorts
 * them by category name and shows them in a categories adapter. Clicking a row reports the file
 * type and category to a CategoriesSelectListener. The listener comes from newInstance or, if none
 * was given, from the hosting activity in onAttach.
 */
package minecraft.addons.milton.miltonfragments;

import android.content.Context;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import minecraft.addons.milton.miltonadapters.MiltonCategoriesAdapter;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;

public class MiltonFragmentCategories extends MiltonBaseFragmentMapList implements MiltonCategoriesAdapter.CategoriesClickListener {

  private MiltonCategoriesAdapter mapsAdapter;
  CategoriesSelectListener listener = null;

  public static MiltonFragmentCategories newInstance(MiltonEnums.DownloadFileType downloadFileType,
                                                     CategoriesSelectListener listener) {
    MiltonFragmentCategories fragment = new MiltonFragmentCategories();
    fragment.setDownloadFileType(downloadFileType);
    // Set directly, without a setter. A fragment re-created by the system takes its activity.
    fragment.listener = listener;
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A listener passed to newInstance wins; the context is used only when the field is still null
    // and the context implements the interface.
    if (listener == null && context instanceof CategoriesSelectListener) {
      listener = (CategoriesSelectListener) context;
    }
  }

  protected void milton_initAdapter() {
    mapsAdapter = new MiltonCategoriesAdapter(dataList, getContext(), this);
    recyclerView.setAdapter(mapsAdapter);
  }

  @Override
  protected void milton_updateAdapter() {
    if (mapsAdapter == null) {
      milton_initAdapter();
    } else {
      mapsAdapter.milton_updateData(dataList);
    }
  }

  @Override
  protected void milton_subscribeToProvider() {
    // Same chain as the base class, but mapped through filterByCategories instead of
    // applySearchFilter, so SEARCH_FILTER has no effect on this list.
    if (mapsProvider == null) {
      return;
    }

    mapsProvider.getMapsObservable(downloadFileType)
            .subscribeOn(Schedulers.computation())
            .map(this::filterByCategories)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mapsDisposable);
  }

  /**
   * The first model seen for each category is kept and later ones are skipped. For example,
   * categories Adventure, Parkour, Adventure give two models. They are then sorted with
   * case-sensitive String.compareTo, so for ASCII names uppercase initials come before lowercase
   * ones.
   */
  private List<MiltonMapModel> filterByCategories(List<MiltonMapModel> maps) {
    List<MiltonMapModel> filtered = new ArrayList<>();

    HashSet<String> categories = new HashSet<>();
    for (MiltonMapModel model : maps) {
      if (categories.contains(model.getCategory())) {
        continue;
      }

      filtered.add(model);
      categories.add(model.getCategory());
    }
    Collections.sort(filtered, new Comparator<MiltonMapModel>() {
      @Override
      public int compare(MiltonMapModel o1, MiltonMapModel o2) {
        return o1.getCategory().compareTo(o2.getCategory());
      }
    });
    return filtered;
  }

  @Override
  public void onCategoryClicked(String category) {
    Log.d("MiltonFragmentCategories", "Category: " + category);
    listener.onCategorySelect(downloadFileType, category);
  }

  public interface CategoriesSelectListener {
    void onCategorySelect(MiltonEnums.DownloadFileType type, String category);
  }

  @Override
  protected void afterCreateView() {

  }
}
