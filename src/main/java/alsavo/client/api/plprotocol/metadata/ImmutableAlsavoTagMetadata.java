/*
 * Presents tag metadata whose values are fixed once a constructor has passed them to
 * AlsavoTagMetadata. Every setter overridden here throws UnsupportedOperationException, and so
 * does read. The setters cover normal, sneaking and pointed display settings as well as rarity and
 * text. write and the getters are inherited unchanged. To change values, callers take
 * shallowClone, edit the plain AlsavoTagMetadata it returns, and can wrap it again with the copy
 * constructor.
 */
package alsavo.client.api.plprotocol.metadata;

import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacketBuffer;

/**
 * Read-only tag metadata; setters and {@link #read(PLSPPacketBuffer)} throw, shallow clones are mutable.
 *
 * @see AlsavoTagMetadata
 */
public class ImmutableAlsavoTagMetadata extends AlsavoTagMetadata {

    /**
     * Every value comes from AlsavoTagMetadata's no-argument constructor.
     */
    public ImmutableAlsavoTagMetadata() {
    }

    /**
     * Only the text is supplied; every other value is whatever AlsavoTagMetadata's text
     * constructor sets.
     */
    public ImmutableAlsavoTagMetadata(String text) {
        super(text);
    }

    /**
     * Makes a read-only instance from any AlsavoTagMetadata, including a mutable copy returned by
     * shallowClone.
     */
    public ImmutableAlsavoTagMetadata(AlsavoTagMetadata other) {
        super(other);
    }

    /**
     * The distance, opacity, scale and team-visibility setters are blocked in their normal,
     * sneaking and pointed variants alike.
     */
    @Override
    public void setDistance(float distance) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOpacity(float opacity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setThroughWallOpacity(float throughWallOpacity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setScale(float scale) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTeamVisibility(int teamVisibility) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSneakDistance(float sneakDistance) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSneakOpacity(float sneakOpacity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSneakThroughWallOpacity(float sneakThroughWallOpacity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSneakScale(float sneakScale) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSneakTeamVisibility(int sneakTeamVisibility) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPointedOpacity(float pointedOpacity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPointedScale(float pointedScale) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPointedTeamVisibility(int pointedTeamVisibility) {
        throw new UnsupportedOperationException();
    }

    /**
     * Rarity and text are blocked as well, so the tag's content cannot change after construction.
     */
    @Override
    public void setRarity(Rarity rarity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setText(String text) {
        throw new UnsupportedOperationException();
    }

    /**
     * read would overwrite fields in place, so it is blocked like the setters.
     */
    @Override
    public void read(@NotNull PLSPPacketBuffer buf) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a plain mutable AlsavoTagMetadata, not an immutable one, so the copy accepts setter
     * calls.
     */
    @Override
    public @NotNull AlsavoTagMetadata shallowClone() {
        // The copy constructor produces the plain type, so the result can be edited freely.
        return new AlsavoTagMetadata(this);
    }
}
