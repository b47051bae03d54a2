/*
 * Describes a regular expression as an engine, a pattern string and an integer flag set, and
 * encodes it in a packet buffer as a header byte, the pattern string and an optional flag varint.
 * The static factories build instances from a Java Pattern or a RE2J pattern string and pass a
 * null input through as null. read decodes the same layout and returns null for a zero header,
 * which pairs with writeNull. All fields are final and hold immutable values, so both clone
 * methods return the same object.
 */
package alsavo.client.api.plsp.model;

import java.util.Objects;
import java.util.regex.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plsp.PLSPPacketBuffer;

@Getter
@EqualsAndHashCode
public final class SimplePLSPRegex implements PLSPRegex {
    /**
     * Bit values for the flags field when the engine is RE2J; they combine with bitwise or, e.g.
     * CASE_INSENSITIVE | MULTILINE gives 5.
     */
    public static final int RE2J_CASE_INSENSITIVE = 1;
    public static final int RE2J_DOTALL           = 2;
    public static final int RE2J_MULTILINE        = 4;
    public static final int RE2J_DISABLE_UNICODE_GROUPS = 8;
    public static final int RE2J_LONGEST_MATCH    = 0x10;

    @Nullable
    public static PLSPRegex java(@Nullable Pattern pattern) {
        if (pattern == null) return null;

        // Keeps the Java Pattern's own flag bits, so for this engine the flags follow
        // java.util.regex.Pattern numbering rather than the RE2J constants above.
        return new SimplePLSPRegex(Engine.JAVA, pattern.pattern(), pattern.flags());
    }

    @Nullable
    public static SimplePLSPRegex re2j(@Nullable String pattern) {
        if (pattern == null) return null;

        return new SimplePLSPRegex(Engine.RE2J, pattern);
    }

    @Nullable
    public static SimplePLSPRegex re2j(@Nullable String pattern, int flags) {
        if (pattern == null) return null;

        return new SimplePLSPRegex(Engine.RE2J, pattern, flags);
    }

    @Nullable
    public static SimplePLSPRegex read(@NotNull PLSPPacketBuffer buf) {
        // The low seven bits of the header carry the engine id and the top bit says whether a flag
        // varint follows; engine ids start at 1, so a zero header can only mean null.
        int header = buf.readByte() & 0xFF;

        if (header == 0) {
            return null;
        }

        // An id other than 1 or 2 makes byId throw, e.g. header 0x83 gives id 3.
        Engine engine = Engine.byId(header & 0x7F);
        String pattern = NotchianPacketUtil.readString(buf, 32767, false);

        int flags;
        if ((header & 0x80) != 0) {
            flags = NotchianPacketUtil.readVarInt(buf);
        } else {
            flags = 0;
        }

        return new SimplePLSPRegex(engine, pattern, flags);
    }

    public static void writeNull(@NotNull PLSPPacketBuffer buf) {
        buf.writeByte(0);
    }

    /**
     * Each engine's id is the value stored in the low seven bits of the header byte.
     */
    public enum Engine {
        JAVA(1),
        RE2J(2),
        ;

        private final int id;

        public static Engine byId(int id) {
            switch (id) {
                case 1:
                    return JAVA;
                case 2:
                    return RE2J;
                default:
                    throw new IllegalArgumentException("Unknown regex engine id: " + id);
            }
        }

        Engine(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    @NotNull
    private final Engine engine;
    @NotNull
    private final String pattern;
    private final int flags;

    public SimplePLSPRegex(Engine engine, String pattern) {
        this(engine, pattern, 0);
    }

    public SimplePLSPRegex(Engine engine, String pattern, int flags) {
        this.engine = Objects.requireNonNull(engine, "engine");
        this.pattern = Objects.requireNonNull(pattern, "pattern");
        this.flags = flags;
    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) {
        // Example: RE2J with flags 1 writes header 2 | 0x80 = 0x82, then the pattern, then varint
        // 1; with flags 0 only header 2 and the pattern are written, and read turns the clear top
        // bit back into flags 0.
        if (flags == 0) {
            buf.writeByte(engine.getId());
        } else {
            buf.writeByte(engine.getId() | 0x80);
        }
        NotchianPacketUtil.writeString(buf, pattern, 32767, false);
        if (flags != 0) {
            NotchianPacketUtil.writeVarInt(buf, flags);
        }
    }

    @NotNull
    @Override
    public SimplePLSPRegex shallowClone() {
        return this;  // immutable
    }

    @NotNull
    @Override
    public SimplePLSPRegex deepClone() {
        return this;  // immutable
    }
}
