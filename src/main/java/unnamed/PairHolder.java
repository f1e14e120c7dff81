package unnamed;

public final class PairHolder {
    public IntTripleParser[] first;
    public IntTripleParser[] second;
}
