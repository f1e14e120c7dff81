/*
 * Concrete RangeModel that adds no behaviour of its own.
 */
package unnamed;

final class DefaultRangeModel extends RangeModel {

  DefaultRangeModel() {
    super();
  }
}
