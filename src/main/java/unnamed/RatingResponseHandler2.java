package unnamed;

final class RatingResponseHandler2 implements RatingListener {
    private final RatingScreen screen;

    RatingResponseHandler2(final RatingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onComplete(@SuppressWarnings("rawtypes") final Class request) {
    }

    @Override
    public final void onRejected(@SuppressWarnings("rawtypes") final Class request, final boolean responseTimeout) {
        Logger.getLogger().warn("rating request - reject");
    }

    @Override
    public final void handleRating(Response response, RatingData ratingData) {
        Logger.getLogger().log(new StringBuffer().append("rating response:  ").append(response.code).append(response.message).append(" ").append(ratingData).toString());

        if (ratingData == null) {
            return;
        }

        Logger.getLogger().log(new StringBuffer().append("rating response: ").append(ratingData.id).toString());

        final int gameKey = ratingData.id;
        int k = -1;

        for (int i = 0; i < Application.gameModules.length; i++) {
            if (Application.gameModules[i].gameKey == gameKey) {
                k = i;
                break;
            }
        }

        final int rating = (int) ratingData.value.doubleValue();
        String text = new StringBuffer().append("R:").append(rating).toString();

        if (Application.gameModules.length > 1) {
            text = new StringBuffer().append(text).append(" (").append(Application.gameModules[k].name).append(")").toString();
        }

        synchronized (SyncLock.getLock()) {
            screen.labels[k].setText(text);
        }
    }
}
