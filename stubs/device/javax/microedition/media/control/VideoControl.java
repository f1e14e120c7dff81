/*
 * Stand-in for MMAPI's VideoControl (JSR-135), which MicroEmulator 2.0.4 does not have: the phone's
 * camera viewfinder and snapshot. Only the members that the program calls; javax.microedition.media.CapturePlayer
 * implements it with the picture file named by the system property camera.snapshot.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
