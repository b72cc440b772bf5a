/*
 * Shows a list of map names, each row with a delete button, and passes the tapped row's position
 * to a caller-supplied OnClickListener. onCreateViewHolder inflates a row and wraps it in
 * milton_DeleteMapViewHolder, and onBindViewHolder has that holder fill itself from dataList. The
 * adapter and its caller share the same list object, so the caller's changes to it show up once
 * the adapter is notified.
 */
package minecraft.addons.milton.miltonadapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonmodel.MiltonDeleteMapModel;

public class MiltonDeleteMapsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClickListener listener;

    private static final String TAG = MiltonDeleteMapsAdapter.class.getSimpleName();

    /**
     * Assigned by reference in the constructor, so this is the caller's own list, not a copy; it
     * may be null, which getItemCount reports as zero rows.
     */
    List<MiltonDeleteMapModel> dataList = new ArrayList<>();

    public MiltonDeleteMapsAdapter(List<MiltonDeleteMapModel> dataList,
                                   OnClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.milton_list_item_delete_map, parent, false);
        return new milton_DeleteMapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type, whatever the
        // viewType.
        milton_DeleteMapViewHolder viewHolder = (milton_DeleteMapViewHolder) holder;
        viewHolder.update(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    private MiltonDeleteMapModel getItem(int position) {
        if (dataList == null) return null;
        return dataList.get(position);
    }

    public class milton_DeleteMapViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtName;
        private final Button btnDelete;

        public milton_DeleteMapViewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txt_name);
            this.btnDelete = itemView.findViewById(R.id.btn_delete);
        }

        /**
         * A new click listener replaces the old one on every bind, so a recycled row reports the
         * position of its latest bind; a null model leaves the previous name text in place.
         */
        public void update(final int position) {
            MiltonDeleteMapModel mapModel = dataList.get(position);
            if (mapModel != null) {
                txtName.setText(mapModel.getName());
            }
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Position :" + position);
                    listener.onClick(position);
                }
            });
        }
    }

    /**
     * The callback gets the adapter position captured at bind time, and the receiver decides what
     * deleting that position means.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
