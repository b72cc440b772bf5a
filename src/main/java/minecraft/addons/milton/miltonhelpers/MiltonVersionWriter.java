/*
 * Adds or refreshes a pack's entry in a world's pack list. update finds the pack's manifest under
 * the world path, reads header.uuid and header.version, and drops any entry with that pack_id. It
 * then appends the new entry at the end and rewrites the whole list file with two-space indents. A
 * missing manifest, an I/O error or a JSON error is logged and not thrown.
 */
package minecraft.addons.milton.miltonhelpers;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a pack that was installed into a world folder in that world's list of behaviour or
 * resource packs (world_behavior_packs.json or world_resource_packs.json), with the uuid and
 * version from the pack's manifest.json. An older entry of the same pack is replaced.
 */
public class MiltonVersionWriter {

    private static final String TAG = MiltonVersionWriter.class.getSimpleName();

    public enum JsonType {
        /**
         * packsFolder comes from MiltonAddonDownloader's constants; listFileName sits directly in
         * the world folder.
         */
        BEHAVIOUR(MiltonAddonDownloader.BEHAVIOR_PACKS, "world_behavior_packs.json"),
        RESOURCE(MiltonAddonDownloader.RESOURCE_PACKS, "world_resource_packs.json");

        private final String packsFolder;
        private final String listFileName;

        JsonType(String packsFolder, String listFileName) {
            this.packsFolder = packsFolder;
            this.listFileName = listFileName;
        }
    }

    private final String path;
    private final JsonType jsonType;
    private final String name;

    public MiltonVersionWriter(Context context, String path, JsonType jsonType, String name) {
        this.path = path;
        this.jsonType = jsonType;
        this.name = name;
    }

    public void update() {
        // Built by string concatenation, not File(parent, child), so every separator must already
        // be in path and packsFolder.
        File manifest = findManifest(new File(path + jsonType.packsFolder + name));
        if (manifest == null) {
            Log.w(TAG, "No manifest.json in pack " + name);
            return;
        }
        try {
            // Throws JSONException, caught below, when the manifest has no header object or uuid
            // string.
            JSONObject header = new JSONObject(read(manifest)).getJSONObject("header");
            String packId = header.getString("uuid");

            File listFile = new File(path, jsonType.listFileName);
            // A world without a list file starts from an empty array.
            JSONArray oldList = listFile.exists() ? new JSONArray(read(listFile)) : new JSONArray();
            JSONArray newList = new JSONArray();
            for (int i = 0; i < oldList.length(); i++) {
                JSONObject entry = oldList.getJSONObject(i);
                // optString gives "" for an entry without pack_id, so such entries are kept.
                // Example: [A v1, B v1] with A being installed gives [B v1, A new].
                if (!packId.equals(entry.optString("pack_id"))) {
                    newList.put(entry);
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("pack_id", packId);
            // The version array is copied from the manifest as it is; getJSONArray throws if it is
            // not an array.
            entry.put("version", header.getJSONArray("version"));
            newList.put(entry);
            Files.write(listFile.toPath(), newList.toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Couldn't record pack " + name, e);
        }
    }

    /**
     * The pack's manifest.json, at the top of the pack folder or in a folder inside it.
     */
    private static File findManifest(File folder) {
        // The top of the folder is checked first, then child folders depth first in listFiles
        // order; the first manifest found wins.
        File manifest = new File(folder, "manifest.json");
        if (manifest.isFile()) {
            return manifest;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                File found = child.isDirectory() ? findManifest(child) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
