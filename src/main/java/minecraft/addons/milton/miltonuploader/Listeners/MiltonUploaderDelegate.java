/*
 * Callback the uploader's last page uses to report that its done button was pressed.
 */
package minecraft.addons.milton.miltonuploader.Listeners;

public interface MiltonUploaderDelegate {
    void donePressed();
}
