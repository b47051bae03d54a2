package alsavo.client.api.plsp;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract superclass of Alsavo packets. Packets read and write their data
 * from a {@link PLSPPacketBuffer}.
 *
 * @param <H> The type of the packet handler linked to this packet type.
 */
public abstract class PLSPPacket<H extends PLSPPacketHandler> implements Cloneable {

    /**
     * Reads packet data from the given buffer.
     *
     * @param buf The buffer to read data from.
     */
    public abstract void read(@NotNull PLSPPacketBuffer buf) throws Exception;

    /**
     * Writes packet data to the given buffer.
     *
     * @param buf The buffer to write data to.
     */
    public abstract void write(@NotNull PLSPPacketBuffer buf) throws Exception;

    /**
     * Returns since what protocol version this packet is defined.
     *
     * @return Protocol version this packet is introduced in
     */
    public abstract int getSinceProtocolVersion();

    /**
     * Tells whether the packet is asynchronous or not. Returns
     * {@code false} by default (synchronous).
     *
     * @return Whether this packet is asynchronous.
     */
    public boolean isAsync() {
        // Subclasses override this to return true. Every packet that does not override it is
        // treated as synchronous.
        return false;
    }

    /**
     * Handles this packet with the given handler.
     *
     * @param handler The {@linkplain PLSPPacketHandler packet handler} to handle
     *                   this packet.
     */
    public abstract void handle(@NotNull H handler) throws Exception;

    /**
     * Creates a shallow-clone of this packet.
     *
     * @return The shallow-cloned packet.
     */
    public abstract @NotNull PLSPPacket<H> shallowClone();

    /**
     * Creates a deep-clone of this packet.
     *
     * @return The deep-cloned packet.
     */
    public abstract @NotNull PLSPPacket<H> deepClone();
}
