package unnamed;

/**
 * Класс описывает ход с превращением.
 */
public final class PromotionMove extends Move {
    /**
     * Тип фигуры, в которую превращается пешка.
     */
    public byte kind;

    public PromotionMove(Square2 from, Square2 to, byte kind, boolean state) {
        super(from, to, state);
        this.kind = kind;
    }

    /**
     * Возвращает тип фигуры, в которую превращается пешка.
     */
    public final byte getKind() {
        return kind;
    }

    /**
     * Переводит ход в текстовый вид.
     */
    public final String toString() {
        return super.toString() + Formatter.promotionSuffix(kind, this);
    }
}
