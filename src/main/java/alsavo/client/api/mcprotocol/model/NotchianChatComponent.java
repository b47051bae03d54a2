package alsavo.client.api.mcprotocol.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import lombok.EqualsAndHashCode;
import org.jetbrains.annotations.NotNull;

/**
 * Text component of the vanilla protocol, held as its JSON tree. Equality compares the trees.
 */
@EqualsAndHashCode
public final class NotchianChatComponent {

    /**
     * Lombok builds equality and hash from this tree, so whitespace in the source text does not
     * matter.
     */
    @NotNull
    private final JsonElement json;

    public NotchianChatComponent(@NotNull JsonElement json) {
        this.json = json;
    }

    /**
     * Parses the JSON text of a component, such as {@code {"text":"Hello"}} or a plain
     * {@code "Hello"}.
     */
    public static @NotNull NotchianChatComponent fromJson(@NotNull String json) {
        // Malformed JSON throws Gson's JsonSyntaxException.
        return new NotchianChatComponent(JsonParser.parseString(json));
    }

    public @NotNull String toJson() {
        // Compact JSON; the original whitespace is not kept.
        return json.toString();
    }

    /**
     * The tree is mutable, so a deep copy copies it.
     */
    public @NotNull NotchianChatComponent deepClone() {
        return new NotchianChatComponent(json.deepCopy());
    }
}
