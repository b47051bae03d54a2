/*
 * Holds the scale of a bounding box, a rendered model, items and tags, and encodes it as a flag
 * byte followed by only the unsigned 1/1024 fixed-point shorts that the flags call for. write
 * picks the most compact layout by testing which dimensions are equal. read must consume fields in
 * the same order, bbox then render then item then tags, to stay aligned with the buffer. Absent
 * item or tag values fall back to 1 on read, and an undefined instance is sent as a single zero
 * byte.
 */
package alsavo.client.api.plprotocol.metadata;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.jetbrains.annotations.NotNull;

import alsavo.client.api.plsp.PLSPPacketBuffer;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
public class AlsavoScaleMetadata extends AlsavoMetadata {
    /**
     * Rounds a scale to what survives the 1/1024 fixed-point encoding, so a local value matches
     * what the other side will read. Values below 1/1024 come back as 1/1024, and values above
     * 63.999023, the largest the fixed-point short carries, come back as 63.999023.
     */
    public static float roundScale(float scale){
        if(scale<1f/1024)
            return 1f/1024;
        if(scale>63.999023f)
            return 63.999023f;
        // toFixed truncates toward zero, so inside the range the result is rounded down: 0.3
        // becomes 307 and comes back as 307/1024, about 0.2998.
        return fromFixed(toFixed(scale));
    }

    // Scales are sent as fixed-point values with 1/1024 precision
    private static int toFixed(float f){
        // The cast truncates toward zero, so 1.9999 becomes 2047 rather than 2048.
        return (int)(f*1024);
    }

    private static float fromFixed(int f){
        return f/1024f;
    }

    /**
     * read passes values already masked to 0..65535, so only a zero short reaches this guard. That
     * zero becomes the smallest nonzero scale, 1/1024, instead of 0.
     */
    private static float fromFixedPositive(int f){
        if(f<=0){
            return 1f/1024;
        }
        return f/1024f;
    }

    /**
     * This is false after the no-arg constructor and after reading a flag byte with bit 0 clear.
     * In that state write emits only a zero byte and ignores every other field.
     */
    private boolean defined;
    private float bboxW;
    private float bboxH;
    private float renderW;
    private float renderD;
    private float renderH;
    private float itemW;
    private float itemD;
    private float itemH;
    /**
     * The tag scale defaults to 1. That value is written with no flag bit, and read restores it
     * when bit 6 is clear.
     */
    private float tags;

    /**
     * Legacy form without a tag value: items either copy the render scale or stay at 1, and tags
     * are fixed at 1.
     */
    @Deprecated
    public AlsavoScaleMetadata(float bboxW, float bboxH, float renderW, float renderD, float renderH, boolean scaleItems){
        this(bboxW,bboxH,renderW,renderD,renderH,
                scaleItems?renderW:1f,
                scaleItems?renderD:1f,
                scaleItems?renderH:1f,
                1f);
    }

    /**
     * Marks the instance defined, so write encodes the values rather than a single zero byte.
     */
    public AlsavoScaleMetadata(float bboxW, float bboxH, float renderW, float renderD, float renderH, float itemW, float itemD, float itemH, float tags){
        this.defined = true;
        this.bboxW = bboxW;
        this.bboxH = bboxH;
        this.renderW = renderW;
        this.renderD = renderD;
        this.renderH = renderH;
        this.itemW = itemW;
        this.itemD = itemD;
        this.itemH = itemH;
        this.tags = tags;
    }

    public AlsavoScaleMetadata(AlsavoScaleMetadata copy){
        this.defined = copy.defined;
        this.bboxW = copy.bboxW;
        this.bboxH = copy.bboxH;
        this.renderW = copy.renderW;
        this.renderD = copy.renderD;
        this.renderH = copy.renderH;
        this.itemW = copy.itemW;
        this.itemD = copy.itemD;
        this.itemH = copy.itemH;
        this.tags = copy.tags;
    }


    /**
     * Setting false resets items to 1, so a later write sends no item flag bits at all.
     */
    @Deprecated
    public void setScaleItems(boolean toggle){
        if(toggle){
            this.itemW = renderW;
            this.itemD = renderD;
            this.itemH = renderH;
        }else{
            this.itemW = this.itemD = this.itemH = 1f;
        }
    }

    /**
     * Returns true when any item dimension differs from 1, even if the items do not match the
     * render scale.
     */
    @Deprecated
    public boolean isScaleItems(){
        return this.itemW!=1f||this.itemD!=1f||this.itemH!=1f;
    }


    @Override
    public void read(@NotNull PLSPPacketBuffer buf) {
        // Flag bits: 0 defined, 1 one shared value for bbox and render, 2 shared bbox, 3 shared
        // render, 4 and 5 item layout, 6 tag value present.
        int check = buf.readByte()& 0xff;

        if((check&1)!=1){
            this.defined=false;
            return;
        }else{
            this.defined=true;
        }


        // Bit 1 overrides bits 2 and 3: a single short fills both bbox sides and all three render
        // sides.
        if((check&0b10)!=0){
            this.renderW = this.renderD = this.renderH = this.bboxW = this.bboxH = fromFixedPositive(buf.readShort() & 0xffff);

        }else {


            if ((check & 0b100) != 0) {
                this.bboxW = this.bboxH = fromFixedPositive(buf.readShort() & 0xffff);
            } else {
                this.bboxW = fromFixedPositive(buf.readShort() & 0xffff);
                this.bboxH = fromFixedPositive(buf.readShort() & 0xffff);
            }
            if((check & 0b1000) != 0){
                this.renderW = this.renderD = this.renderH = fromFixedPositive(buf.readShort() & 0xffff);
            }else {
                this.renderW = fromFixedPositive(buf.readShort() & 0xffff);
                this.renderD = fromFixedPositive(buf.readShort() & 0xffff);
                this.renderH = fromFixedPositive(buf.readShort() & 0xffff);
            }

        }

        // Bit 5 means item values follow: one short if bit 4 is also set, three otherwise. Bit 4
        // alone copies the render scale just read, and neither bit gives 1 on every axis.
        if((check & 0b100000) != 0){
            if((check & 0b10000) != 0){
                this.itemW = this.itemD = this.itemH = fromFixedPositive(buf.readShort() & 0xffff);
            }else {
                this.itemW = fromFixedPositive(buf.readShort() & 0xffff);
                this.itemD = fromFixedPositive(buf.readShort() & 0xffff);
                this.itemH = fromFixedPositive(buf.readShort() & 0xffff);
            }
        }else if((check & 0b10000) != 0){
            this.itemW = this.renderW;
            this.itemD = this.renderD;
            this.itemH = this.renderH;
        }else {
            this.itemW = this.itemD = this.itemH = 1f;
        }

        if((check & 0b1000000) != 0){
            this.tags = fromFixedPositive(buf.readShort() & 0xffff);
        }else {
            this.tags = 1f;
        }


    }

    @Override
    public void write(@NotNull PLSPPacketBuffer buf) {
        if(!this.defined){
            buf.writeByte(0);
            return;
        }
        // Exact float equality decides which shorts can be merged. Values that differ only below
        // 1/1024 still take separate shorts.
        boolean sameBbox = this.bboxW==this.bboxH;
        boolean sameRender = this.renderW==this.renderH&&this.renderW==this.renderD;

        int shouldScaleItems = 0;
        boolean sameItem = this.itemW==this.itemH&&this.itemW==this.itemD;
        // Items at 1 on every axis need no bits, since read defaults to 1. Otherwise the match
        // with the render scale is checked first. For example, render 2,2,2 with items 2,2,2 sends
        // bit 4 alone and no item shorts, while items 3,3,3 send bits 4 and 5 with one short.
        if(!sameItem||this.itemW!=1f) {
            if (this.itemW == this.renderW && this.itemD == this.renderD && this.itemH == this.renderH) {
                shouldScaleItems = 0b10000;
            } else if (sameItem) {
                shouldScaleItems = 0b110000;
            } else {
                shouldScaleItems = 0b100000;
            }
        }

        int shouldScaleTags=0b1000000;
        if(this.tags==1f)shouldScaleTags = 0;

        // When bbox and render all share one value, bit 1 replaces bits 2 and 3 and a single short
        // carries it. For example, all 1.5 gives flag 0b11 plus any item and tag bits, and the
        // short 1536.
        if(sameBbox && sameRender && this.bboxW==this.renderW){

            buf.writeByte(1|0b10|shouldScaleItems|shouldScaleTags);
            buf.writeShort(toFixed(this.bboxW));

        }else {

            buf.writeByte(1 | (sameBbox ? 0b100 : 0) | (sameRender ? 0b1000 : 0)|shouldScaleItems|shouldScaleTags);

            if (sameBbox) {
                buf.writeShort(toFixed(this.bboxW));
            } else {
                buf.writeShort(toFixed(this.bboxW));
                buf.writeShort(toFixed(this.bboxH));
            }
            if (sameRender) {
                buf.writeShort(toFixed(this.renderW));
            } else {
                buf.writeShort(toFixed(this.renderW));
                buf.writeShort(toFixed(this.renderD));
                buf.writeShort(toFixed(this.renderH));
            }

        }

        // Item shorts are written only when bit 5 is set. With bit 4 alone, read copies the render
        // values instead.
        if((shouldScaleItems&0b100000)!=0){
            if((shouldScaleItems&0b10000)!=0){
                buf.writeShort(toFixed(this.itemW));
            }else {
                buf.writeShort(toFixed(this.itemW));
                buf.writeShort(toFixed(this.itemD));
                buf.writeShort(toFixed(this.itemH));
            }
        }

        if(shouldScaleTags==0b1000000){
            buf.writeShort(toFixed(this.tags));
        }

    }

    /**
     * All fields declared here are primitives, so the field-by-field copy from super.clone already
     * separates them from the original.
     */
    @Override
    public @NotNull AlsavoScaleMetadata shallowClone() {
        try {
            return (AlsavoScaleMetadata) super.clone();
        }catch (CloneNotSupportedException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Delegates to shallowClone because no field here holds a reference that would need a deeper
     * copy.
     */
    @Override
    public @NotNull AlsavoScaleMetadata deepClone() {
        return shallowClone();
    }

    @Deprecated
    @Override
    public AlsavoScaleMetadata clone() {
        try {
            return (AlsavoScaleMetadata) super.clone();
        }catch (CloneNotSupportedException e){
            throw new RuntimeException(e);
        }
    }
}
