/*
 * Shows one large card for each entry in a list of MiltonMapModel, labelled with that entry's
 * category and showing its image. A fixed table turns known category keys into string resources,
 * while unknown keys are shown as they are, upper-cased by the holder. Tapping a card's image
 * passes that row's category to CategoriesClickListener. A null list is replaced by an empty one,
 * so dataList is never null. getItem returns null for indexes outside the list, which leaves a
 * row's old contents in place or gives the listener a null category.
 */
package minecraft.addons.milton.miltonadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;

public class MiltonCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MiltonMapModel> dataList;
    /**
     * Read only at click time, so it must be set before the first tap on an image.
     */
    CategoriesClickListener listener;


    public MiltonCategoriesAdapter(List<MiltonMapModel> dataList, Context context, CategoriesClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Routing through milton_updateData applies the null-to-empty rule to the constructor as
        // well. The notify call here has no observers yet, since the adapter has only just been
        // created.
        milton_updateData(dataList);
    }

    /**
     * Maps category keys to their localized title string resources.
     */
    private static Map<String,Integer> createMap()
    {
        // Keys are matched exactly, case included, because lookup is a plain HashMap query. For
        // example "Survival" finds no entry and is shown raw.
        Map<String,Integer> myMap = new HashMap<String,Integer>();
        myMap.put("survival", R.string.milton_title_section2);
        myMap.put("adventure",R.string.milton_title_section3);
        myMap.put("creation", R.string.milton_title_section4);
        myMap.put("parkour", R.string.milton_title_section5);
        myMap.put("minigame", R.string.milton_title_section6);
        myMap.put("rollercoaster", R.string.milton_title_section7);
        myMap.put("puzzle",R.string.milton_title_section8);
        myMap.put("pvp",R.string.milton_title_section9);
        myMap.put("horror",R.string.milton_title_section10);
        myMap.put("hide&seek",R.string.milton_title_section11);
        myMap.put("russian",R.string.milton_title_section12);
        myMap.put("castle",R.string.milton_title_section13);
        myMap.put("city",R.string.milton_title_section14);
        myMap.put("elytra",R.string.milton_title_section15);
        myMap.put("houses",R.string.milton_title_section16);
        myMap.put("redstone",R.string.milton_title_section17);
        myMap.put("tnt",R.string.milton_title_section18);

        return myMap;
    }

    /**
     * Field initialisers run before the constructor body, so each adapter instance has its own
     * table ready before the first bind.
     */
    Map<String, Integer> categoryNames = createMap();

    public interface CategoriesClickListener {
        void onCategoryClicked(String category);
    }

    public void milton_updateData(List<MiltonMapModel> dataList) {
        if (dataList == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = dataList;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView v;
        v = (CardView) LayoutInflater.from(parent
                .getContext()).inflate(R.layout.milton_card_item_layout_large, parent, false);
        // Every row uses the same large layout. getItemViewType is not overridden, so all rows
        // share one view type.
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoryViewHolder) holder).updateFields(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private String getCategory(int position) {
        MiltonMapModel item = getItem(position);
        // An out-of-range position, such as the -1 a removed holder reports, gives a null category
        // instead of an exception.
        if (item == null) {
            return null;
        }
        return item.getCategory();
    }

    private MiltonMapModel getItem(int position) {
        // Example: with 3 items, positions 0 to 2 pass, while 3 or -1 return null.
        if (dataList.size() > position && position >= 0) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTextView;
        private final ImageView mImgView;

        public CategoryViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.textView);
            // Upper-cases both resource titles and raw category keys on screen.
            mTextView.setAllCaps(true);
            mImgView = v.findViewById(R.id.imageView);
            // Only the image listens for taps. Taps on the title or elsewhere on the card do
            // nothing here.
            mImgView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition follows pending data changes. For a row that has already been
            // removed it gives -1, and the listener then receives null.
            listener.onCategoryClicked(getCategory(getAdapterPosition()));
        }


        void updateFields(int position) {
            MiltonMapModel item = getItem(position);
            // With a null item the holder keeps the text and image of whatever row it showed
            // before.
            if (item != null) {
                // Known categories use a localized title, others show the raw category name
                if(categoryNames.containsKey((item).getCategory())) {
                    // setText with an int looks up the string resource instead of printing the
                    // number.
                    mTextView.setText((categoryNames.get(item.getCategory()).intValue()));
                } else {
                    mTextView.setText(item.getCategory());
                }
                // Without an image address the row's earlier image and its pending load are cleared.
                if (MiltonStringHelper.hasChars(item.getImg())) {
                    Picasso.with(context).load(item.getImg()).fit().into(mImgView);
                } else {
                    Picasso.with(context).cancelRequest(mImgView);
                    mImgView.setImageDrawable(null);
                }
            }
        }
    }
}
