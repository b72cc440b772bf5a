/*
 * Feeds a RecyclerView with large map cards that show a name and an image loaded through Picasso.
 * Item types split into free (0), premium locked (1) and premium unlocked (2), and the premium
 * layout is inflated for both premium types. Holders report unlock-button clicks through
 * onButtonClicked, and clicks on the card, title or image through onCardClicked, each with the
 * layout position. milton_updateData replaces the list and redraws every row. The context given to
 * the constructor is kept only for Picasso.
 */
package minecraft.addons.milton.miltonadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import minecraft.addons.milton.MiltonAllMapsAdapterListener;
import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;

public class MiltonCardsListAdapter extends RecyclerView.Adapter<MiltonCardsListAdapter.ViewHolder> {

    private List<MiltonMapModel> mDataset;
    private Context context;
    public MiltonAllMapsAdapterListener listenerComingFromFragment;


    public void milton_updateData(List<MiltonMapModel> myDataset) {
        mDataset = myDataset;

        notifyDataSetChanged();
    }


    public MiltonCardsListAdapter(List<MiltonMapModel> myDataset, Context context, MiltonAllMapsAdapterListener listener) {
        listenerComingFromFragment = listener;

        mDataset = myDataset;
        this.context = context;
    }

    @Override
    public MiltonCardsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CardView v;
        if (viewType == 0) {
            v = (CardView) LayoutInflater.from(parent
                    .getContext()).inflate(R.layout.milton_card_item_layout_large, parent, false);
        } else {
            v = (CardView) LayoutInflater.from(parent
                    .getContext()).inflate(R.layout.milton_card_item_layout_large_premium, parent, false);
        }
        return new MiltonCardsListAdapter.ViewHolder(v, listenerComingFromFragment);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.mTextView.setText(mDataset.get(position).getName());
        // fit makes Picasso wait for the ImageView's measured size and scale the image to it.
        // Loading into a recycled view replaces any request still pending for its previous row.
        Picasso.with(context).load(mDataset.get(position).getImg()).fit().into(holder.mImgView);
        // The button is touched only for premium rows. Free rows use the large layout, whose
        // holder may have no button.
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
        // Example: premium and locked gives 1, premium and unlocked gives 2, and not premium gives
        // 0. onCreateViewHolder treats 1 and 2 alike, so they differ only as separate recycling
        // pools.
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
        public TextView mTextView;
        public Button mButton;
        public ImageView mImgView;


        public MiltonAllMapsAdapterListener listenerFromFragmentForEveryViewholder;

        public ViewHolder(CardView v, MiltonAllMapsAdapterListener listener) {
            super(v);
            listenerFromFragmentForEveryViewholder = listener;

            mTextView = v.findViewById(R.id.textView);
            mTextView.setOnClickListener(this);
            v.setOnClickListener(this);
            // Stops CardView from adding inner padding to keep content clear of its rounded
            // corners, so the image reaches the card edges.
            v.setPreventCornerOverlap(false);
            mImgView = v.findViewById(R.id.imageView);
            // Image taps are handled like any other non-button tap and end up as card clicks.
            mImgView.setOnClickListener(this);
            mButton = v.findViewById(R.id.button);
            if (mButton != null) {
                mButton.setOnClickListener(this);
            }


        }


        @Override
        public void onClick(View v) {
            // This is the layout position, which may differ from the adapter's current data while
            // an update is pending.
            int position = getPosition();

            // View equality is identity, so only the holder's own button is a button click. When
            // mButton is null, every click goes to onCardClicked.
            if (v.equals(mButton)) {
                listenerFromFragmentForEveryViewholder.onButtonClicked(v, position);
            } else {
                listenerFromFragmentForEveryViewholder.onCardClicked(v,position);
            }
        }

    }
}
