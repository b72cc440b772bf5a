package minecraft.addons.milton.miltonuploader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltonuploader.Listeners.MiltonUploaderDelegate;

/**
 * Last page of the uploader pager. Its done button reports back through the delegate given to the
 * constructor, or, when the system re-creates the fragment, through the hosting activity.
 */
public class MiltonFinalStepFragment extends Fragment {
    private Context context;
    private Button doneBtn;
    private MiltonUploaderDelegate delegate;

    public MiltonFinalStepFragment() {
    }

    public MiltonFinalStepFragment(MiltonUploaderDelegate listener) {
        this.delegate = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (delegate == null && context instanceof MiltonUploaderDelegate) {
            delegate = (MiltonUploaderDelegate) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.milton_fragment_final_step, container, false);
        doneBtn = view.findViewById(R.id.doneBtn);
        // The activity passes itself as the delegate, so a tap here ends in its donePressed.
        doneBtn.setOnClickListener(v -> delegate.donePressed());
        return view;
    }
}
