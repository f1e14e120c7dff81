/*
 * Receives the bytes of a VIP picture requested by VipStatusesScreen, decodes them into an image,
 * adds it as an icon to the screen's picture panel and re-lays out the screen while holding the
 * shared lock monitor. Null data is ignored, rejections are only logged, and each response with
 * data adds one more icon.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class VipImageCallback implements ImageResponseListener {
    private final VipStatusesScreen level;

    VipImageCallback(VipStatusesScreen screen) {
        this.level = screen;
    }

    public void onOperationRejected(Class code, boolean timeout) {
        GameShell.getLogger().error("VipStatusesScreen: request vip image - reject");
    }

    public void onOperationBound(Class code) {
    }

    public void onResponse(ErrorInfo error, byte[] data) {
        if (data != null) {
            synchronized (Lock.getMonitor()) {
                Image result = Image.createImage(data, 0, data.length);
                IconItem icon = new IconItem(result);
                icon.setAlign(3);
                level.vipPicturePanel.addChild(icon);
                level.relayout();
            }
        }
    }
}
