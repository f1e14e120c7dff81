/*
 * Shows one rating label per game module and fills the labels as replies arrive. The constructor
 * creates placeholder labels reading "R: -", with the module name added when there are several
 * modules. requestRatings then sends one request per module, each with its own
 * RatingResponseHandler2, which later replaces the matching label's text.
 */
package unnamed;

public final class RatingScreen extends RatingScreenBase {
    Label[] labels;

    public RatingScreen() {
        super();
        // labels is indexed in the same order as TableManager.gameModules, and the response
        // handler relies on this.
        labels = new Label[TableManager.gameModules.length];

        for (int i = 0; i < labels.length; i++) {
            final String prefix = "R: -";
            String suffix = "";

            if (labels.length > 1) {
                suffix = new StringBuffer().append(suffix).append(" (").append(TableManager.gameModules[i].name).append(")").toString();
            }

            labels[i] = new Label(new StringBuffer().append(prefix).append(suffix).toString());
            labels[i].color = 16053508;
            this.addChild(labels[i]);
        }

        this.setDrawBorder(false);
        this.requestRatings();
    }

    @Override
    public final void requestRatings() {
        for (int i = 0; i < labels.length; i++) {
            GameShell.getLogger().debug(new StringBuffer().append("rating request for ").append(TableManager.gameModules[i].name).toString());
            StatisticsService.ratingRequest(new RatingResponseHandler2(this), AppInfo.getLoginTime(), TableManager.gameModules[i].gameKey);
        }
    }
}
