/*
 * Static helpers that write length-prefixed collections, optional chat components and
 * registry-typed models to a PLSP packet buffer and read them back. Each collection is a VarInt
 * count followed by its elements. Readers check that count against a caller-given maximum before
 * allocating and throw DecoderException if it is larger; writers throw EncoderException for
 * oversized input. A registry-typed model is framed as its id, written with the registry's own id
 * codec, followed by the model's own fields. On reading, the id is used to build an empty
 * instance, which then reads its own fields.
 */
package alsavo.client.api.plprotocol.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.ToIntFunction;

import alsavo.client.api.mcprotocol.model.NotchianChatComponent;
import alsavo.client.api.mcprotocol.util.DecoderException;
import alsavo.client.api.mcprotocol.util.EncoderException;
import alsavo.client.api.mcprotocol.util.NotchianPacketUtil;
import alsavo.client.api.plprotocol.AlsavoChatContext;
import alsavo.client.api.plprotocol.model.AlsavoModel;
import alsavo.client.api.plsp.PLSPPacketBuffer;

/**
 * General utility class related to
 * {@linkplain PLSPPacketBuffer PLSP packet buffers}. Provides
 * static stateless methods for many generic serialization operations.
 *
 * @see PLSPPacketBuffer
 * @see NotchianPacketUtil
 */
public class AlsavoPacketUtil {

    //Type registry

    public static <I, T extends AlsavoModel> T readTypeRegistry(PLSPPacketBuffer buf,
            TypeRegistry<I, T> registry) {

        // The registry decides how ids are encoded, so one id may be a VarInt and another some
        // other form. An unknown id makes newById throw before any model data is read.
        var id = registry.getIdReader().apply(buf);
        var model = registry.newById(id);
        model.read(buf);
        return model;
    }

    public static <I, T extends AlsavoModel> void writeTypeRegistry(PLSPPacketBuffer buf,
            TypeRegistry<I, T> registry, T model) {

        // Writes the id that matches the model's exact runtime class and then the model body, the
        // reverse of readTypeRegistry.
        registry.getIdWriter().accept(buf, registry.getId(model));
        model.write(buf);
    }

    public static <I, T extends AlsavoModel> List<T> readTypeRegistryArray(
            PLSPPacketBuffer buf, TypeRegistry<I, T> registry, int maxSize) {

        int size;
        // The count is checked before the list is sized, so a large count from the wire fails here
        // instead of reserving memory. A count equal to maxSize is accepted.
        if ((size = NotchianPacketUtil.readVarInt(buf)) > maxSize) {
            throw new DecoderException("Registry list is too big (" + size + " > " + maxSize + ")");
        }
        var list = new ArrayList<T>(size);

        // Each element carries its own id, so one list can mix registered types. For example,
        // count 2 is followed by id A, body A, id B, body B.
        for (; size > 0; size--) {
            var id = registry.getIdReader().apply(buf);
            var model = registry.newById(id);
            model.read(buf);
            list.add(model);
        }

        return list;
    }

    public static <I, T extends AlsavoModel> void writeTypeRegistryArray(
            PLSPPacketBuffer buf, TypeRegistry<I, T> registry, Collection<T> values, int maxSize) {

        int size;
        // Checked before anything is written, so an oversized collection leaves the buffer
        // unchanged.
        if ((size = values.size()) > maxSize) {
            throw new EncoderException("Registry list is too big (" + size + " > " + maxSize + ")");
        }
        NotchianPacketUtil.writeVarInt(buf, size);

        for (var value : values) {
            registry.getIdWriter().accept(buf, registry.getId(value));
            value.write(buf);
        }
    }

    //List

    public interface ReadFunction<T> {

        /**
         * readList calls this once for each counted element, in order.
         */
        T read(PLSPPacketBuffer buf);
    }

    public interface WriteFunction<T> {

        void write(PLSPPacketBuffer buf, T value);
    }

    public static <T> List<T> readList(PLSPPacketBuffer buf,
            ReadFunction<T> readFunction,
            int maxSize) {
        int size;
        if ((size = NotchianPacketUtil.readVarInt(buf)) > maxSize) {
            throw new DecoderException("List is too big (" + size + " > " + maxSize + ")");
        }
        var list = new ArrayList<T>(size);

        // Counts down from size, calling readFunction exactly size times. A count of zero returns
        // an empty list and reads nothing more.
        for (; size > 0; size--) {
            list.add(readFunction.read(buf));
        }

        return list;
    }

    public static <T> void writeList(PLSPPacketBuffer buf,
            WriteFunction<T> writeFunction, int maxSize, List<T> values) {
        int size;
        if ((size = values.size()) > maxSize) {
            throw new EncoderException("List is too big (" + size + " > " + maxSize + ")");
        }
        NotchianPacketUtil.writeVarInt(buf, size);

        for (var value : values) {
            writeFunction.write(buf, value);
        }
    }

    //Array

    public static short[] readShortArray(PLSPPacketBuffer buf,
            int maxSize) {
        int size;
        if ((size = NotchianPacketUtil.readVarInt(buf)) > maxSize) {
            throw new DecoderException("Array is too big (" + size + " > " + maxSize + ")");
        }
        // Each entry is filled by one readShort call, in array order, matching writeShortArray.
        var array = new short[size];

        for (int i = 0; i < size; i++) {
            array[i] = buf.readShort();
        }

        return array;
    }

    public static void writeShortArray(PLSPPacketBuffer buf, int maxSize, short[] values) {
        int size;
        if ((size = values.length) > maxSize) {
            throw new EncoderException("Array is too big (" + size + " > " + maxSize + ")");
        }
        NotchianPacketUtil.writeVarInt(buf, size);

        for (var value : values) {
            buf.writeShort(value);
        }
    }

    //NullableChatComponent

    public static NotchianChatComponent readNullableChatComponent(PLSPPacketBuffer buf) {
        // A boolean flag comes before the component. If it is false, the method returns null and
        // reads nothing more.
        return buf.readBoolean() ? buf.readNotchianChatComponent() : null;
    }

    /**
     * Writes the flag and the component in the shape readNullableChatComponent expects. ctx is
     * passed to the buffer, and the default PLSPPacketBuffer overload ignores it.
     */
    public static void writeNullableChatComponent(PLSPPacketBuffer buf, NotchianChatComponent component, AlsavoChatContext ctx) {
        if (component == null) {
            buf.writeBoolean(false);
            return;
        }
        buf.writeBoolean(true);
        buf.writeNotchianChatComponent(component, ctx);
    }

    //Misc

    public static <T> T[] createIdIndexedValues(T[] values, ToIntFunction<? super T> getIdFunction) {
        // Places each value at the index equal to its id, so looking up by id is a plain array
        // index. For example, ids 0, 3 and 1 give a length-4 array with slot 2 left null. If two
        // values share an id, the later one wins. An empty input gives a one-slot array, because
        // maxId starts at 0.
        int maxId = 0;
        for (var value : values) {
            maxId = Math.max(maxId, getIdFunction.applyAsInt(value));
        }
        // Array.newInstance with the input's component type gives the result the same runtime
        // array type as the input, which a generic new T[] cannot do.
        var indexed = (T[]) Array.newInstance(values.getClass().getComponentType(), maxId + 1);
        for (var value : values) {
            indexed[getIdFunction.applyAsInt(value)] = value;
        }
        return indexed;
    }

    public static <T> T findNonNull(T t1, T t2) {
        // Returns t1 unless it is null. If both are null, the result is null.
        return t1 != null ? t1 : t2;
    }

    private AlsavoPacketUtil() {
    }
}
