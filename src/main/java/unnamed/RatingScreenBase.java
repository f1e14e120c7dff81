/*
 * Form base class whose subclasses must provide a way to request ratings.
 */
package unnamed;

public abstract class RatingScreenBase extends Form2 {

    public abstract void requestRatings();
}
