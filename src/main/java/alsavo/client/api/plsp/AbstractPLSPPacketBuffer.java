package alsavo.client.api.plsp;

import org.jetbrains.annotations.Nullable;

import alsavo.client.api.mcprotocol.AbstractNotchianPacketBuffer;
import alsavo.client.api.plsp.model.PLSPRegex;
import alsavo.client.api.plsp.model.SimplePLSPRegex;

/**
 * Abstract implementation of the
 * {@linkplain alsavo.client.api.plsp.PLSPPacketBuffer PLSP protocol packet buffer}.
 * Implements the Alsavo version getters and the regex serialization on top
 * of the notchian packet buffer.
 *
 * @param <R> The type returned by the write methods.
 * @see alsavo.client.api.plsp.PLSPPacketBuffer
 * @see AbstractNotchianPacketBuffer
 */
public abstract class AbstractPLSPPacketBuffer<R>
        extends AbstractNotchianPacketBuffer<R>
        implements PLSPPacketBuffer<R> {

    @Override
    public int getAlsavoServerVersion() {
        // This is a fixed server version reported by every buffer built on this class.
        return 16;
    }

    @Override
    public int getAlsavoClientVersion() {
        // Any comparison of the form "client version >= n" holds for every int n against this
        // value.
        return Integer.MAX_VALUE;
    }

    //Text regex

    @Override
    public @Nullable PLSPRegex readPLSPRegex() {
        return SimplePLSPRegex.read(this);
    }

    @Override
    public @Nullable R writePLSPRegex(@Nullable PLSPRegex pattern) {
        // Null goes through SimplePLSPRegex.writeNull so that SimplePLSPRegex.read on the other
        // side can yield null. A non-null pattern writes itself.
        if (pattern == null) {
            SimplePLSPRegex.writeNull(this);
        } else {
            pattern.write(this);
        }
        return returnValue();
    }
}
