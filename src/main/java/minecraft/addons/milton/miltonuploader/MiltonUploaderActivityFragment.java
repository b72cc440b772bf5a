/*
 * Shows the uploader pager's first page by inflating a fixed layout, with no state of its own. The
 * activity's adapter also returns it for any position outside 0 to 2.
 */
package minecraft.addons.milton.miltonuploader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import minecraft.addons.milton.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class MiltonUploaderActivityFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public MiltonUploaderActivityFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.milton_fragment_uploader, container, false);
    }
}
