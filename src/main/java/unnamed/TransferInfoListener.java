/*
 * Handles the reply to the purchase request sent by ScreenFactory.showTransferInfo. If transfer is
 * explicitly disabled, it shows an error dialog. Otherwise it appends a line for each limit and
 * the rake that is present and opens a JmTransferScreen through
 * ScreenFactory.showScreenWithCallback. The rejected and bound callbacks do nothing.
 */
package unnamed;

final class TransferInfoListener implements PurchaseResultOperation {
    private final boolean enabled;
    private final String message;
    private final Listener callback;

    TransferInfoListener(boolean enabled, String message, Listener callback) {
        this.enabled = enabled;
        this.message = message;
        this.callback = null;
    }

    public final void onOperationRejected(Class type, boolean flag) {
    }

    public final void onOperationBound(Class type) {
    }

    /**
     * A null transferEnabled counts as enabled.
     */
    public final void onPurchase(Boolean transferEnabled, Long dailyLimit, Long monthlyLimit, Integer rake) {
        if (transferEnabled != null && !transferEnabled) {
            WindowManager.showErrorDialog("_jmtransferdisabled", (Listener) null);
        } else {
            StringBuffer info = new StringBuffer();
            if (dailyLimit != null) {
                info.append("\n_jmtransferdailylimit: " + dailyLimit);
            }

            if (monthlyLimit != null) {
                info.append("\n_jmtransfermonthlylimit: " + monthlyLimit);
            }

            // For example, a rake of 250 prints as 2.5%.
            if (rake != null) {
                // rake is given in hundredths of a percent
                info.append("\n_jmtransferrake: " + rake.intValue() / 100.0F + "%");
            }

            JmTransferScreen transferScreen = new JmTransferScreen(this.enabled, this.message, info.toString(), rake);
            ScreenFactory.showScreenWithCallback(transferScreen, this.callback);
        }
    }
}
