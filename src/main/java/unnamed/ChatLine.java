package unnamed;

/** One line of a chat: the text, the sender's name, the sender's id (sequence) and the time. */
public final class ChatLine {
    private final String message;
    private final String sender;
    private final long sequence;
    private final long time;

    public ChatLine(String message, String sender, long sequence, long time) {
        this.message = message;
        this.sender = sender;
        this.sequence = sequence;
        this.time = time;
    }

    public final String getMessage() {
        return message;
    }

    public final String getSender() {
        return sender;
    }

    public final long getSequence() {
        return sequence;
    }

    public final long getTime() {
        return time;
    }
}
