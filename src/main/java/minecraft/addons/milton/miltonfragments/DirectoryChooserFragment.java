/*
 * Lets the user browse folders in a dialog and returns the chosen absolute path to the target
 * fragment. The config comes from the arguments that newInstance stores, so instances must be made
 * through newInstance. Every move, whether into a folder, up, to a newly made folder or to the
 * first folder, goes through milton_openDirectory. That method resets the current folder, the path
 * label and the list together. The select and cancel buttons only call the target fragment's
 * listener and do not dismiss the dialog.
 */
package minecraft.addons.milton.miltonfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lfo.directorychooser.DirectoryChooserConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import minecraft.addons.milton.R;

/**
 * Dialog to browse the folders from the configured one, go into a folder and back up, make a new
 * folder, and pick the folder shown. The choice, or the cancel, goes to the target fragment's
 * OnFragmentInteractionListener.
 */
public class DirectoryChooserFragment extends DialogFragment {
    private static final String ARG_CONFIG = "config";

    public interface OnFragmentInteractionListener {
        void onSelectDirectory(String path);

        void onCancelChooser();
    }

    private DirectoryChooserConfig config;
    private File currentDirectory;
    /**
     * Kept in the same sorted order as the adapter's names, so a clicked list position indexes the
     * matching File here.
     */
    private final List<File> directories = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView currentDirectoryView;

    public static DirectoryChooserFragment newInstance(DirectoryChooserConfig config) {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read in onCreateView, so a fragment built without newInstance has no config and fails
        // here.
        config = (DirectoryChooserConfig) getArguments().getSerializable(ARG_CONFIG);
        View view = inflater.inflate(R.layout.milton_fragment_directory_chooser, container, false);
        currentDirectoryView = view.findViewById(R.id.txt_current_directory);
        ListView listView = view.findViewById(R.id.list_directories);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // position is valid in directories because milton_openDirectory fills the adapter from
        // that list in the same order.
        listView.setOnItemClickListener((parent, item, position, id) -> milton_openDirectory(directories.get(position)));

        EditText newDirectoryName = view.findViewById(R.id.edit_new_directory);
        newDirectoryName.setText(config.newDirectoryName);
        newDirectoryName.setEnabled(config.allowNewDirectoryNameModification);
        view.findViewById(R.id.btn_new_directory).setOnClickListener(v -> {
            // The name is trimmed and taken relative to the current folder. Example: " maps " in
            // /sdcard/x gives /sdcard/x/maps.
            File created = new File(currentDirectory, newDirectoryName.getText().toString().trim());
            // An existing folder is simply opened; if mkdirs fails the view stays on the current
            // folder.
            if (created.isDirectory() || created.mkdirs()) {
                milton_openDirectory(created);
            }
        });
        view.findViewById(R.id.btn_up).setOnClickListener(v -> {
            // At the file system root getParentFile is null, so the button does nothing.
            if (currentDirectory.getParentFile() != null) {
                milton_openDirectory(currentDirectory.getParentFile());
            }
        });
        view.findViewById(R.id.btn_select).setOnClickListener(v ->
                getListener().onSelectDirectory(currentDirectory.getAbsolutePath()));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> getListener().onCancelChooser());

        File initial = new File(config.initialDirectory);
        // Creates the first folder and any missing parents. If it still does not exist, listFiles
        // returns null and the list opens empty.
        initial.mkdirs();
        milton_openDirectory(initial);
        return view;
    }

    private OnFragmentInteractionListener getListener() {
        // The target fragment must implement the interface; otherwise the cast throws. A missing
        // target gives null and the call fails.
        return (OnFragmentInteractionListener) getTargetFragment();
    }

    private void milton_openDirectory(File directory) {
        currentDirectory = directory;
        currentDirectoryView.setText(directory.getAbsolutePath());
        directories.clear();
        // The filter keeps only folders. listFiles returns null for a folder that can't be read,
        // which leaves the list empty.
        File[] children = directory.listFiles(File::isDirectory);
        if (children != null) {
            Collections.addAll(directories, children);
            // File ordering compares the path strings.
            Collections.sort(directories);
        }
        adapter.clear();
        for (File child : directories) {
            adapter.add(child.getName());
        }
    }
}
