package alsavo.client.api.plprotocol;

import alsavo.client.api.mcprotocol.AbstractNotchianPacketBuffer;

public abstract class AbstractAlsavoPacketBuffer<R> extends AbstractNotchianPacketBuffer<R>
    implements AlsavoPacketBuffer<R> {

  /**
   * @return The Alsavo server protocol version (always 10).
   */
  @Override
  public int getAlsavoServerVersion() {
    return 10;
  }

  /**
   * @return The Alsavo client protocol version (always Integer.MAX_VALUE).
   */
  @Override
  public int getAlsavoClientVersion() {
    // Integer.MAX_VALUE makes every check like clientVersion >= n true, for any int n.
    return Integer.MAX_VALUE;
  }

}
