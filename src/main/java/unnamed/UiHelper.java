/*
 * Provides static drawing and list-styling helpers, plus a Listener whose onReady loads the game
 * type and then shows the tables screen, in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class UiHelper implements Listener {
    UiHelper(byte marker) {
    }

    public final void onReady() {
        TableManager.loadGameType();
        GameWindowFactory.showTablesScreen();
    }

    public UiHelper() {
    }

    public static void paintFrame(Graphics graphics, Rect rect) {
        Text.setActive(true);
        // Text is switched on only around drawBox and switched off again afterwards.
        Text.drawBox(graphics, rect, -534633950, 14899995);
        Text.setActive(false);
    }

    public static void applyIndex(Form2 form, int index) {
        Form2.setRowColors(form, 4752036, 2252158, index);
    }

    public static void applyIndexColor(Form2 form, int index, int seed) {
        // Even seeds pick 4752036 and odd seeds 2252158, so seed 3 gives 2252158.
        int color = (seed & 1) == 0 ? 4752036 : 2252158;
        form.setCellColor(index, seed, color);
    }

    public static void refreshList(ListView list) {
        ListView view = list;
        for (int i = 0; i < view.getRowCount(); i++) {
            ListView.setRowColors(view, 4752036, 2252158, i);
        }
        for (int i = 0; i < list.getRowCount(); i++) {
            // Clears the selection and sets the background of the cell from getCell(0, i) in every
            // row; afterwards row 0 is selected if the list is not empty.
            Item2 item = list.getCell(0, i);
            item.setSelected(false);
            item.setBackgroundColor(14540253);
        }
        if (list.getRowCount() > 0) {
            list.setSelectedIndex(0);
        }
    }

    public static Item2 applyLayout(Item2 item) {
        // Keeps the left, right and bottom padding and puts Features.getDisplayMode() in the
        // second slot; the same item is returned for chaining.
        item.setPadding(item.getPaddingLeft(), Features.getDisplayMode(), item.getPaddingRight(), item.getPaddingBottom());
        return item;
    }
}
