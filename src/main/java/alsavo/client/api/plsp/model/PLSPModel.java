/*
 * Contract for protocol models that serialize themselves into a packet buffer and produce shallow
 * or deep copies.
 */
package alsavo.client.api.plsp.model;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacketBuffer;

public interface PLSPModel {
    void write(@NotNull PLSPPacketBuffer buf);
    @NotNull
    PLSPModel shallowClone();
    @NotNull
    PLSPModel deepClone();
}
