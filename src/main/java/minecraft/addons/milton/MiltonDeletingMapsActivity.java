/*
 * Lists saved game content of one kind (worlds, skin PNGs, or addons and textures) from external
 * storage and lets the user delete an entry after confirming. onCreate binds the views and reads
 * the kind from the launching intent, then builds the recycler, the toolbar and the adapter; the
 * adapter's list comes from MiltonFoldersParseHelper. A tap goes through getMap, then a
 * confirmation dialog, then deleteMap. If the write-storage permission is missing, deleteMap asks
 * for it and runs again once it is granted. mapsList is shared state: deleteMap removes the entry
 * from it before refreshing the adapter.
 */
package minecraft.addons.milton;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import minecraft.addons.milton.miltonadapters.MiltonDeleteMapsAdapter;
import minecraft.addons.milton.miltonhelpers.MiltonFoldersParseHelper;
import minecraft.addons.milton.miltonhelpers.MiltonListHelper;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;
import minecraft.addons.milton.miltonmodel.MiltonDeleteMapModel;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class MiltonDeletingMapsActivity extends AppCompatActivity {
    /**
     * Intent extra key. Its string value must equal one of MapsType's string values ("Maps",
     * "Addons&Textures", "Skins"); any other value, or no extra at all, leaves the kind NONE and
     * closes the screen.
     */
    public static final String BUNDLE_TYPE = "folder_path";
    /**
     * Numeric codes carried by the MapsType constants and returned by getCode.
     */
    public static final int MAPS_CODE = 1;
    public static final int ADDONS_AND_TEXTURES_CODE = 2;
    public static final int SKINS_CODE = 3;
    /**
     * Resolved once when the activity object is constructed; each folder path in
     * milton_updateMapsList is this root plus a fixed suffix.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    @BindView(R.id.toolbar)
    Toolbar toolbarView;
    @BindView(R.id.recycler_maps_list)
    RecyclerView recyclerView;
    /**
     * Created in milton_initAdapter; deleteMap calls notifyDataSetChanged on it after removing an
     * entry from mapsList.
     */
    MiltonDeleteMapsAdapter deleteMapsAdapter = null;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The list reference handed to the adapter; deleteMap removes items from this same reference
     * by position.
     */
    List<MiltonDeleteMapModel> mapsList;
    /**
     * Stays NONE unless parseIntent recognises the extra's value.
     */
    private MapsType mapsType = MapsType.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milton_activity_deliting_maps);
        ButterKnife.bind(this);
        // Must run before the check below, because it is what sets mapsType.
        parseIntent();

        if (mapsType == MapsType.NONE) {
            // The return keeps the init calls from running on an activity that is already
            // finishing.
            finish();
            return;
        }

        // The toolbar is set up before the adapter, and its title comes from mapsType; the adapter
        // step is where the list is actually loaded.
        milton_initRecycler();
        milton_initToolbar();
        milton_initAdapter();
    }

    /**
     * Returns null when the list has no items or the position is past its end; for example, with 3
     * items, position 3 gives null, and the caller shows a toast instead of the dialog.
     */
    private MiltonDeleteMapModel getMap(final int position) {
        MiltonDeleteMapModel map = null;
        if (MiltonListHelper.hasItems(mapsList) && position < mapsList.size()) {
            map = mapsList.get(position);
        }

        return map;
    }

    private void milton_showToast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void milton_updateMapsList() {
        // Cleared first so a kind that matches no branch ends with a null list rather than an old
        // one; each kind reads its own folder through its own helper method.
        mapsList = null;
        if (mapsType == MapsType.MAPS) {
            mapsList = MiltonFoldersParseHelper.getMapsFromFolder(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/minecraftWorlds/");
        } else if (mapsType == MapsType.SKINS) {
            mapsList = MiltonFoldersParseHelper.getPngFilesFromFolder(PATH_TO_EXTERNAL_DIRECTORY + "/pictures/MCPE/");
        } else if (mapsType == MapsType.ADDONS_AND_TEXTURES) {
            mapsList = MiltonFoldersParseHelper.getTexturesAndAddons(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang");
        }
    }

    private void milton_initAdapter() {
        milton_updateMapsList();
        // The adapter reports only a position; the model is looked up here at click time.
        deleteMapsAdapter = new MiltonDeleteMapsAdapter(mapsList, new MiltonDeleteMapsAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                MiltonDeleteMapModel map = getMap(position);
                if (map == null) {
                    milton_showToast(R.string.no_such_map);
                } else {
                    milton_showAlertDialog(map, position);
                }
            }
        });

        recyclerView.setAdapter(deleteMapsAdapter);
    }

    private void milton_showAlertDialog(final MiltonDeleteMapModel mapModel, final int position) {
        // The model's name is formatted into the confirmation string resource.
        String message = getString(R.string.milton_alert_delete_map, mapModel.getName());
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
        alert_builder.setMessage(message);
        alert_builder.setPositiveButton(R.string.btn_title_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes using the model and position captured when the item was tapped, then
                // closes the dialog.
                deleteMap(mapModel, position);
                dialog.dismiss();
            }
        });
        alert_builder.setNegativeButton(R.string.btn_title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert_builder.show();
    }

    /**
     * On API 23 (M) and above this checks the runtime grant of WRITE_EXTERNAL_STORAGE; below that
     * the permission is granted at install, so it returns true.
     */
    public boolean milton_isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else { //permission  automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Deletes both the main and the secondary path of the model, then drops the entry at the given
     * position and redraws the list. Without permission it asks for it instead; a grant re-enters
     * this method with the same arguments, and a refusal changes nothing.
     */
    private void deleteMap(MiltonDeleteMapModel mapModel, int position) {
        boolean isGranted = milton_isStoragePermissionGranted();
        if (isGranted) {
            MiltonFoldersParseHelper.deleteFile(mapModel.getMainPath());
            MiltonFoldersParseHelper.deleteFile(mapModel.getSecondaryPath());
            // Removal is by index, so position must still point at this model in mapsList.
            mapsList.remove(position);
            deleteMapsAdapter.notifyDataSetChanged();

        } else {
            milton_requestPermission(mapModel, position);
        }

    }

    private void milton_requestPermission(final MiltonDeleteMapModel mapModel, final int position) {
        // Nammu shows the system request and calls back exactly one of the two methods below.
        Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                deleteMap(mapModel, position);
            }

            @Override
            public void permissionRefused() {
                //do nothing
            }


        });
    }


    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // The "" default makes getTypeByValue return NONE when the key is absent.
            String mapsTypeString = bundle.getString(BUNDLE_TYPE, "");
            mapsType = MapsType.getTypeByValue(mapsTypeString);
        }
    }

    private void milton_initToolbar() {
        setSupportActionBar(toolbarView);

        // If no action bar is available after setSupportActionBar, the toolbar is hidden instead
        // of being left without a title or an up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is the kind's string value, for example "Skins".
            getSupportActionBar().setTitle(mapsType.getStringValue());
        } else {
            toolbarView.setVisibility(View.GONE);
        }
    }

    private void milton_initRecycler() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled, by going back; the superclass result is returned in every
        // case.
        switch (id) {
            case android.R.id.home: {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the intent's string value to a kind of content; NONE stands for "unrecognised" and
     * makes onCreate finish.
     */
    public enum MapsType {
        MAPS("Maps", MAPS_CODE),
        ADDONS_AND_TEXTURES("Addons&Textures", ADDONS_AND_TEXTURES_CODE),
        SKINS("Skins", SKINS_CODE),
        NONE("", 0);

        private final String stringValue;
        private final int code;

        MapsType(String stringValue, int code) {
            this.stringValue = stringValue;
            this.code = code;
        }

        public String getStringValue() {
            return stringValue;
        }

        public int getCode() {
            return code;
        }

        /**
         * Matching is exact and case-sensitive: "Maps" gives MAPS, while "maps", "" or null give
         * NONE.
         */
        public static MapsType getTypeByValue(String value) {
            MapsType type = NONE;

            if (MiltonStringHelper.isNullOrEmpty(value)) {
                return type;
            }

            if (value.equals(MAPS.stringValue)) {
                type = MAPS;
            } else if (value.equals(ADDONS_AND_TEXTURES.stringValue)) {
                type = ADDONS_AND_TEXTURES;
            } else if (value.equals(SKINS.stringValue)) {
                type = SKINS;
            }

            return type;
        }
    }
}
