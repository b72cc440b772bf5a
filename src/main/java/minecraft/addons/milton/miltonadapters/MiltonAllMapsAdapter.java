/*
 * Feeds a RecyclerView with compact map cards built from a list of MiltonMapModel. getItemViewType
 * sorts rows into free (0), premium locked (1) and premium unlocked (2). onCreateViewHolder
 * inflates the plain compact layout for type 0 and the premium layout for both other types. Every
 * holder gets the same listener and reports unlock-button clicks as onButtonClicked and any other
 * click as onCardClicked, each with the holder's position. milton_updateData swaps the whole list
 * and redraws every row.
 */
package minecraft.addons.milton.miltonadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import minecraft.addons.milton.MiltonAllMapsAdapterListener;
import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;

public class MiltonAllMapsAdapter extends RecyclerView.Adapter<MiltonAllMapsAdapter.ViewHolder> {

    public MiltonAllMapsAdapterListener listenerComingFromFragment;
    private ArrayList<MiltonMapModel> mDataset;

    public MiltonAllMapsAdapter(ArrayList<MiltonMapModel> myDataset, MiltonAllMapsAdapterListener listener) {
        listenerComingFromFragment = listener;
        // The list is kept by reference, so each bind and count reads the caller's current
        // contents.
        mDataset = myDataset;
    }

    public void milton_updateData(ArrayList<MiltonMapModel> myDataset) {
        mDataset = myDataset;
        notifyDataSetChanged();
    }

    @Override
    public MiltonAllMapsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        CardView v;
        if (viewType == 0) {
            v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.milton_card_item_layout_compact, parent, false);
        } else {
            v = (CardView) LayoutInflater.from(parent
                    .getContext()).inflate(R.layout.milton_card_item_layout_compact_premium, parent, false);
        }


        return new MiltonAllMapsAdapter.ViewHolder(v, listenerComingFromFragment);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.mTextView.setText(mDataset.get(position).getName());
        holder.mTextViewCategory.setText(mDataset.get(position).getCategory());
        holder.mTextViewData.setText(mDataset.get(position).getMap_data());

        // Free rows skip the button entirely, which matters because the holder's button lookup may
        // give null. Premium rows show it only while locked.
        if (mDataset.get(position).isPremium()) {
            holder.mButton.setText(R.string.milton_btn_unlock);

            holder.mButton.setVisibility(mDataset.get(position).isLocked() ? View.VISIBLE : View.GONE);
        }


    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: a premium locked map gives 1, a premium unlocked map gives 2, and a non-premium
        // map gives 0 whatever its lock flag.
        if (mDataset.get(position).isPremium()) {
            if (mDataset.get(position).isLocked()) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView, mTextViewCategory, mTextViewData;
        public Button mButton;

        public MiltonAllMapsAdapterListener listenerFromFragmentForEveryViewholder;

        public ViewHolder(CardView v, MiltonAllMapsAdapterListener listener) {
            super(v);
            listenerFromFragmentForEveryViewholder = listener;

            mTextView = v.findViewById(R.id.textView);
            mTextViewCategory = v.findViewById(R.id.textView2);
            mTextViewData = v.findViewById(R.id.textViewData);
            // Taps on the title and on the card itself both land in onClick and are reported as
            // card clicks.
            mTextView.setOnClickListener(this);
            v.setOnClickListener(this);

            mButton = v.findViewById(R.id.button);
            if (mButton != null) {
                mButton.setOnClickListener(this);
                mButton.setTag("btn");
            }

        }


        @Override
        public void onClick(View v) {
            // getPosition gives the layout position, which can lag behind the adapter data while
            // an update is pending. The value is passed to the listener unchecked.
            int position = getPosition();

            // View equality is identity here, so only the holder's own button counts as a button
            // click. When mButton is null, every click is a card click.
            if (v.equals(mButton)) {
                listenerFromFragmentForEveryViewholder.onButtonClicked(v, position);
            } else {
                listenerFromFragmentForEveryViewholder.onCardClicked(v, position);
            }
        }

    }
}
