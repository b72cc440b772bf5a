/*
 * Deletes depth first: the children go before their folder, because File.delete removes a folder
 * only when it is empty.
 */
package minecraft.addons.milton.miltonhelpers;

import java.io.File;

/**
 * Deletes a file, or a folder with everything it holds.
 */
public class MiltonDirectoryCleaner {

    private final File file;

    public MiltonDirectoryCleaner(File file) {
        this.file = file;
    }

    public void clean() {
        delete(file);
    }

    private static void delete(File file) {
        // listFiles is null for a plain file, so the loop is skipped and only the file itself is
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
