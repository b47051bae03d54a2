package alsavo.client.api.mcprotocol.util;

/**
 * Thrown when a value cannot be written to a buffer.
 */
public class EncoderException extends RuntimeException {

    /**
     * Message only; callers fold any cause into the text.
     */
    public EncoderException(String message) {
        super(message);
    }
}
