/*
 * Runs a one-time migration of stored settings. On the first run it writes the server host and
 * port into the settings store, sets a flag so that later runs skip the work, closes the store and
 * deletes two older record stores. On later runs it only closes the store.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SettingsImporter {
    /**
     * Each store name is the base name followed by 6.
     */
    private static final String gameParamsStoreName = new StringBuffer().append("game_params").append(6).toString();
    private static final String gameFilterStoreName = new StringBuffer().append("game_filter").append(6).toString();

    public static void importLegacySettings() {
        // import old settings

        final RmsRecordStore store = SettingsStore.openStore(SettingsStore.SETTINGS_STORE_NAME, "1.0.0");

        final boolean imported = store.getBoolean("settingsImportedFromValvoro", false);

        GameShell.getLogger().debug(new StringBuffer().append("checking settings imported: ").append(imported).toString());

        if (!imported) {
            store.setString("server", AppConfig.serverHost);
            store.setString("port", "7670");

            // The flag is written before the deletions, so a failed deletion is not retried on the
            // next start.
            store.setBoolean("settingsImportedFromValvoro", true);

            // The store is closed before the other record stores are deleted, and each branch
            // closes it exactly once.
            store.close();

            // delete game params and game filter stores
            try {
                // Each deletion has its own try, so a failure on the first store, such as it being
                // missing or still open, does not stop the second deletion.
                RecordStore.deleteRecordStore(gameParamsStoreName);
            } catch (final Exception e) {
                GameShell.getLogger().debug(new StringBuffer().append("error deleting rms: ").append(e.toString()).toString());
                e.printStackTrace();
            }

            try {
                RecordStore.deleteRecordStore(gameFilterStoreName);
            } catch (final Exception e) {
                GameShell.getLogger().debug(new StringBuffer().append("error deleting rms: ").append(e.toString()).toString());
                e.printStackTrace();
            }

        } else {
            store.close();
        }
    }
}
