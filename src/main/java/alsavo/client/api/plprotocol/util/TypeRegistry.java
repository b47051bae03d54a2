/*
 * Maps ids to model classes and their constructors in both directions. A decoder uses it to build
 * an empty instance from a wire id, and an encoder uses it to find the id for an object's class.
 * Entries are added by chaining register calls, and each call rejects a duplicate id or a
 * duplicate class. The id codec given to the constructor is stored here, and AlsavoPacketUtil uses
 * it to frame each model.
 */
package alsavo.client.api.plprotocol.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import alsavo.client.api.plsp.PLSPPacketBuffer;

public final class TypeRegistry<I, T> {

    private final String name;
    private final Function<PLSPPacketBuffer, I> idReader;
    private final BiConsumer<PLSPPacketBuffer, I> idWriter;

    /**
     * Both maps hold the same Entry objects, and register keeps them in step. The constructors
     * list keeps registration order.
     */
    private final Map<I, Entry<I, T>> entriesById = new HashMap<>();
    private final Map<Class<? extends T>, Entry<I, T>> entriesByType = new HashMap<>();
    private final List<Supplier<T>> constructors = new ArrayList<>();

    public T newById(I id) {
        var entry = entriesById.get(id);
        if (entry == null) {
            throw new RuntimeException("Unknown " + name + " with id: " + id + "!");
        }
        return entry.getConstructor().get();
    }

    public Class<? extends T> getType(I id) {
        var entry = entriesById.get(id);
        if (entry == null) {
            throw new RuntimeException("Unknown " + name + " with id: " + id + "!");
        }
        return entry.getType();
    }

    /**
     * Looks up by the exact runtime class, so an instance of a subclass of a registered type is
     * not found and throws.
     */
    public I getId(T object) {
        var entry = entriesByType.get(object.getClass());
        if (entry == null) {
            throw new RuntimeException("Unknown " + name + " with type: " +
                    object.getClass().getName() + "!");
        }
        return entry.getId();
    }

    /**
     * Returns a read-only view of constructors in registration order. Later register calls show up
     * through the view.
     */
    public List<Supplier<T>> getTypes() {
        return Collections.unmodifiableList(constructors);
    }

    public TypeRegistry<I, T> register(I id, Supplier<T> constructor) {
        // The supplier is called once here, before the duplicate checks, only to learn its
        // concrete class; that instance is then discarded.
        var type = (Class<? extends T>) constructor.get().getClass();
        if (entriesById.containsKey(id)) {
            throw new RuntimeException("Entry with id " + id + " already exists!");
        }
        if (entriesByType.containsKey(type)) {
            throw new RuntimeException("Entry with type " + type + " already exists!");
        }
        var entry = new Entry<I, T>(id, type, constructor);
        entriesById.put(id, entry);
        entriesByType.put(type, entry);
        constructors.add(constructor);
        return this;
    }

    public TypeRegistry(String name, Function<PLSPPacketBuffer, I> idReader, BiConsumer<PLSPPacketBuffer, I> idWriter) {
        this.name = name;
        this.idReader = idReader;
        this.idWriter = idWriter;
    }

    public Function<PLSPPacketBuffer, I> getIdReader() {
        return idReader;
    }

    public BiConsumer<PLSPPacketBuffer, I> getIdWriter() {
        return idWriter;
    }

    @Getter
    @EqualsAndHashCode
    public static class Entry<I, T> {

        private final I id;
        private final Class<? extends T> type;
        private final Supplier<T> constructor;

        public Entry(I id, Class<? extends T> type, Supplier<T> constructor) {
            this.id = id;
            this.type = type;
            this.constructor = constructor;
        }
    }
}
