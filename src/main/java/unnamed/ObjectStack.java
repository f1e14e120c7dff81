package unnamed;

/**
 * Простой стек объектов на основе массива.
 *
 * @see java.util.Stack
 */
public final class ObjectStack {
    /**
     * Размер на сколько будет увеличиваться «Объект Стек». Значение по умолчанию 10.
     */
    private int growthStep = 10;
    /**
     * Количество элементов стека.
     */
    public int size;
    /**
     * Массив ссылок на элементы стека.
     */
    public Object[] elements;

    /**
     * Создаёт пустой стек; аргумент не используется.
     */
    public ObjectStack(byte ignored) {
        this();
    }

    private ObjectStack() {
        size = 0;
        elements = new Object[50 / 5 * 3];
    }

    /**
     * Если стек пуст возвращается {@code true}, иначе {@code false}.
     */
    public final boolean empty() {
        if (size == 0) return true;
        else return false;
    }

    /**
     * Помещает объект на вершину стека.
     */
    public final void push(Object object) {
        try {
            elements[size] = object;
            ++size;
        } catch (ArrayIndexOutOfBoundsException e) {
            Object[] temp = new Object[elements.length + growthStep];
            System.arraycopy(elements, 0, temp, 0, size);
            elements = temp;
            push(object);
        }
    }
}
