/*
 * Takes one rating response for a RatingScreen and writes it into that screen's label for the
 * matching game module. The module is found by comparing the response id with each module's
 * gameKey. The label reads "R:" plus the rating truncated to int, with the module name added when
 * there is more than one module. Rejections are only logged.
 */
package unnamed;

final class RatingResponseHandler2 implements RatingResponseHandler {
    private final RatingScreen screen;

    RatingResponseHandler2(final RatingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onOperationBound(@SuppressWarnings("rawtypes") final Class request) {
    }

    @Override
    public final void onOperationRejected(@SuppressWarnings("rawtypes") final Class request, final boolean responseTimeout) {
        GameShell.getLogger().error("rating request - reject");
    }

    @Override
    public final void handleRating(ResultHeader response, RatingInfo ratingData) {
        GameShell.getLogger().debug(new StringBuffer().append("rating response:  ").append(response.code).append(response.message).append(" ").append(ratingData).toString());

        if (ratingData == null) {
            return;
        }

        GameShell.getLogger().debug(new StringBuffer().append("rating response: ").append(ratingData.id).toString());

        final int gameKey = ratingData.id;
        // Stays -1 when no module has this game key.
        int k = -1;

        for (int i = 0; i < TableManager.gameModules.length; i++) {
            if (TableManager.gameModules[i].gameKey == gameKey) {
                k = i;
                break;
            }
        }

        if (ratingData.value == null) {
            return;
        }

        // The cast truncates toward zero, so a value of 1499.9 is shown as R:1499.
        final int rating = (int) ratingData.value.doubleValue();
        String text = new StringBuffer().append("R:").append(rating).toString();

        if (TableManager.gameModules.length > 1) {
            text = new StringBuffer().append(text).append(" (").append(TableManager.gameModules[k].name).append(")").toString();
        }

        // The label text is set while holding the same shared lock used by other UI updates.
        synchronized (SyncLock.getLock()) {
            screen.labels[k].setText(text);
        }
    }
}
