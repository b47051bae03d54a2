package alsavo.client.api.mcprotocol.util;

/**
 * Thrown when bytes read from a buffer do not form a valid value.
 */
public class DecoderException extends RuntimeException {

    /**
     * Message only; callers fold any cause into the text.
     */
    public DecoderException(String message) {
        super(message);
    }
}
