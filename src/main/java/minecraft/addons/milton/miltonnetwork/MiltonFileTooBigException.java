package minecraft.addons.milton.miltonnetwork;

import java.io.File;

/**
 * Throwable with no message or cause; the file argument is not kept.
 */
public class MiltonFileTooBigException extends Throwable {

    public MiltonFileTooBigException(File file) {
    }
}
