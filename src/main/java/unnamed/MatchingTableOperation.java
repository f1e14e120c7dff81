/*
 * Shows a progress slider while the client waits to be matched to a table. tick() advances it by
 * elapsed game time, reaching the end after 90000 units. Hiding the window with result code 0
 * counts as cancelling and tells the game service to leave matchmaking for game type 6.
 */
package unnamed;

final class MatchingTableOperation extends Slider
{
    MatchingTableOperation(String infoText)
    {
        super(20, infoText);
    }


    private int progress = 0;

    protected final void tick(int gameTime)
    {
        super.tick(gameTime);
        // The percentage is progress*100/90000, clamped to 100. For example, progress 45000 gives
        // 50. After that, value and range are reconciled, and a change event fires only when
        // something differs.
        if (progress < 90000)
        {
            progress += gameTime;
            int percentage = Text.clamp(progress * 100 / 90000, 100);

            RangeModel model = this.model;

            // clamp the new value into the model's range and widen the range if needed
            int value = Math.max(Math.min(percentage, Integer.MAX_VALUE), model.minimum);
            if (value > model.maximum)
                value = model.maximum;
            int minimum = model.minimum;
            int maximum = model.maximum;
            if (minimum > maximum)
                minimum = maximum;
            if (value > maximum)
                maximum = value;
            if (value < minimum)
                minimum = value;
            if (value != model.value || minimum != model.minimum || maximum != model.maximum)
            {
                model.value = value;
                model.minimum = minimum;
                model.maximum = maximum;
                model.fireStateChanged();
            }
        }
    }

    public final void onHide() {
        super.onHide();
        // Result code 0 counts as a user cancel, and only then is the table-leave request sent.
        if (resultCode == 0) {
            Table.logInfo("Join to quick game was cancelled");
            GameServiceManager.sendTableLeave(new Integer(6));
        }
    }


}
