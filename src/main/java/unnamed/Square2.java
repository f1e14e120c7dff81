package unnamed;

/**
 * Класс описывает поле шахматной доски.
 */
public final class Square2 {
    /**
     * Индекс клетки на доске. Используется только в положительном диапазоне [0, 63].
     */
    public int index;

    /**
     * Создаёт объект с указанным индексом на шахматной доске [0, 63].
     */
    public Square2(int index) {
        this.index = index;
    }

    /**
     * Возвращает текстовое представление клетки: заглавная буква линии и цифра ряда.
     *
     * @return {@code A1} .. {@code H8}
     */
    public final String toAlgebraic() {
        byte[] chars = new byte[2];
        chars[0] = (byte) (65 + (index & 7)); // 65 - 'A' code
        chars[1] = (byte) (49 + (index >> 3)); // 49 - '1' code
        return new String(chars);
    }

    public final String toString() {
        return toAlgebraic();
    }

    /**
     * Если собеседник является клеткой и имеет то же значение своего индекса, возвращает {@code true}, иначе {@code false}.
     */
    public final boolean equals(Object that) {
        if (!(that instanceof Square2)) return false;
        if (((Square2) that).index == index) return true;
        return false;
    }

    /**
     * Возвращает цвет клетки: 1, если чётность ряда и чётность линии совпадают (как у {@code A1} и {@code H8}), иначе 0.
     * Любые две клетки по диагонали одного цвета, а по вертикали и горизонтали - разных цветов.
     */
    public final int squareColor() {
        if ((index >> 3) % 2 == 0) {
            if (index % 2 == 0) return 1;
            else return 0;
        } else {
            if (index % 2 == 0 ) return 0;
            else return 1;
        }
    }
}
