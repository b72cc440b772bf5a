/*
 * Reads install folders from disk and turns their entries into MiltonDeleteMapModel items (name,
 * absolute path, optional linked behaviour-pack path). Behaviour and resource pack folders are
 * merged so that each addon appears once. The count methods rebuild the full list on every call,
 * and deletion is delegated to MiltonDirectoryCleaner.
 */
package minecraft.addons.milton.miltonhelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.miltonmodel.MiltonDeleteMapModel;

public class MiltonFoldersParseHelper {

    /**
     * Matched as a plain suffix of the lower-cased file name, so "Skin.PNG" counts.
     */
    public static final String SKIN_EXTENSION = "png";

    public static int getAmountOfDirsInAFolder(String dir) {
        return getDirectoriesFromFolder(dir).size();
    }

    /**
     * Returns an empty list when dir is not an existing directory. Only direct children are
     * checked, with no recursion, in the order listFiles returns them.
     */
    public static List<File> getDirectoriesFromFolder(String dir) {
        List<File> dirsList = new ArrayList<>();
        File parent = new File(dir);
        if (parent.isDirectory() && parent.exists()) {
            for (File child : parent.listFiles()) {
                if (child.isDirectory()) {
                    dirsList.add(child);
                }
            }
        }
        return dirsList;
    }

    /**
     * Same walk as getDirectoriesFromFolder, but it keeps regular files instead of directories.
     */
    public static List<File> getFilesFromFolder(String dir) {
        List<File> filesList = new ArrayList<>();
        File parent = new File(dir);
        if (parent.isDirectory() && parent.exists()) {
            for (File child : parent.listFiles()) {
                if (child.isFile()) {
                    filesList.add(child);
                }
            }
        }
        return filesList;
    }

    /**
     * Example: behaviour folders {A, B} and resource folders {B, C} give A with no linked path,
     * then B and C. B and C are linked to root/behavior_packs/B and root/behavior_packs/C. C gets
     * that link even though no behaviour folder C exists, so users of the link must check that it
     * exists.
     */
    public static List<MiltonDeleteMapModel> getTexturesAndAddons(String root) {
        List<MiltonDeleteMapModel> texturesAndAddons = new ArrayList<>();

        String behaviorDir = root + MiltonAddonDownloader.BEHAVIOR_PACKS;
        String resourceDir = root + MiltonAddonDownloader.RESOURCE_PACKS;

        List<File> behaviorDirs = getDirectoriesFromFolder(behaviorDir);
        List<File> resourceDirs = getDirectoriesFromFolder(resourceDir);

//      If texture is both behavior pack and resource pack then just show the resource pack
//      Only show behavior pack if it does not have a matching resource pack

        for (File dir : behaviorDirs) {
            // resourceDir already ends with a slash, so appending the name yields the matching
            // resource folder path.
            if (!new File(resourceDir + dir.getName()).exists()) {
                texturesAndAddons.add(new MiltonDeleteMapModel(dir.getName(), dir.getAbsolutePath(), null));
            }
        }

        for (File dir : resourceDirs) {
            texturesAndAddons.add(new MiltonDeleteMapModel(dir.getName(), dir.getAbsolutePath(),  behaviorDir + dir.getName()));

        }
        return texturesAndAddons;
    }

    public static int getAddonsAndTexturesCount(String root) {
        return getTexturesAndAddons(root).size();
    }

    /**
     * Each subdirectory of root counts as one map; loose files are ignored.
     */
    public static List<MiltonDeleteMapModel> getMapsFromFolder(String root) {
        List<File> dirsList = getDirectoriesFromFolder(root);
        List<MiltonDeleteMapModel> fileMaps = new ArrayList<>();
        for (File file : dirsList) {
            fileMaps.add(new MiltonDeleteMapModel(file.getName(), file.getAbsolutePath(), null));
        }
        return fileMaps;
    }

    /**
     * Lists every regular file directly in dir, whatever its extension.
     */
    public static List<MiltonDeleteMapModel> getMapFilesFromFolder(String dir) {
        List<File> filesList = getFilesFromFolder(dir);
        List<MiltonDeleteMapModel> fileMaps = new ArrayList<>();
        for (File file : filesList) {
            fileMaps.add(new MiltonDeleteMapModel(file.getName(), file.getAbsolutePath(), null));
        }
        return fileMaps;
    }

    public static List<MiltonDeleteMapModel> getPngFilesFromFolder(String dir) {
        List<File> filesList = getFilesFromFolder(dir);
        List<MiltonDeleteMapModel> fileMaps = new ArrayList<>();
        for (File file : filesList) {
            if (file.getName().toLowerCase().endsWith(SKIN_EXTENSION)) {
                fileMaps.add(new MiltonDeleteMapModel(file.getName(), file.getAbsolutePath(), null));
            }
        }
        return fileMaps;
    }

    /**
     * A null or empty path is ignored. Otherwise the path is handed to MiltonDirectoryCleaner
     * whether it names a file or a folder.
     */
    public static void deleteFile(String path) {
        if (MiltonStringHelper.isNullOrEmpty(path)) {
            return;
        }
        File dir = new File(path);
        MiltonDirectoryCleaner cleaner = new MiltonDirectoryCleaner(dir);
        cleaner.clean();
    }

    public static int getAmountOfFilesInAFolder(String root) {
        return getFilesFromFolder(root).size();
    }

    public static int getAmountOfPngFilesInAFolder(String root) {
        return getPngFilesFromFolder(root).size();
    }

}
