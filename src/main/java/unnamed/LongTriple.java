/*
 * Plain holder for three long values.
 */
package unnamed;

final class LongTriple {

    long first, second, third;

    public LongTriple(long l, long l2, long l3) {
        super();
        this.first = l;
        this.second = l2;
        this.third = l3;
    }
}
