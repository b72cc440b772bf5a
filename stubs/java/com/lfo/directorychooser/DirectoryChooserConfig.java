package com.lfo.directorychooser;

import java.io.Serializable;

/**
 * Stand-in for the directory chooser library's settings (not served here): where the chooser
 * opens and the name it offers for a new folder.
 */
public class DirectoryChooserConfig implements Serializable {
    public String newDirectoryName;
    public String initialDirectory;
    public boolean allowNewDirectoryNameModification;
}
