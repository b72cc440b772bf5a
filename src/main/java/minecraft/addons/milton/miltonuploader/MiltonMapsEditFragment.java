/*
 * Shows the uploader pager's second page, at position 1. It only inflates a fixed layout and keeps
 * no state, so the activity's next and skip buttons move to and from it.
 */
package minecraft.addons.milton.miltonuploader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import minecraft.addons.milton.R;

public class MiltonMapsEditFragment extends Fragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.milton_fragment_maps_edit, container, false);
    }


}
