package alsavo.client.api.mcprotocol.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Mutable NBT compound, filled with put. Values are of the twelve tag types: Byte, Short,
 * Integer, Long, Float, Double, byte[], String, List (of one element type), NotchianNbtTagCompound,
 * int[] and long[]. Equality compares arrays by content.
 */
public class NotchianNbtTagCompound extends LinkedHashMap<String, Object> {

    /**
     * Copies the entries; nested compounds, lists and arrays are shared.
     */
    public @NotNull NotchianNbtTagCompound shallowClone() {
        NotchianNbtTagCompound clone = new NotchianNbtTagCompound();
        // putAll keeps the insertion order of the entries.
        clone.putAll(this);
        return clone;
    }

    /**
     * Also copies nested compounds, lists and arrays; the other values are immutable.
     */
    public @NotNull NotchianNbtTagCompound deepClone() {
        NotchianNbtTagCompound clone = new NotchianNbtTagCompound();
        forEach((name, value) -> clone.put(name, deepCloneValue(value)));
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Map with the same entries is equal to this one, whatever its order.
        if (!(o instanceof Map) || ((Map<?, ?>) o).size() != size()) {
            return false;
        }
        Map<?, ?> other = (Map<?, ?>) o;
        for (var entry : entrySet()) {
            // containsKey keeps a null value from matching a missing key.
            if (!other.containsKey(entry.getKey()) || !valueEquals(entry.getValue(), other.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The sum of key hash XOR value hash does not depend on order. Because arrays hash by
        // content, it stays consistent with equals.
        int hash = 0;
        for (var entry : entrySet()) {
            hash += entry.getKey().hashCode() ^ valueHashCode(entry.getValue());
        }
        return hash;
    }

    private static Object deepCloneValue(Object value) {
        if (value instanceof NotchianNbtTagCompound) {
            return ((NotchianNbtTagCompound) value).deepClone();
        } else if (value instanceof List) {
            // The copy is always an ArrayList, whatever list type the original was.
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(deepCloneValue(element));
            }
            return list;
        } else if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        } else if (value instanceof int[]) {
            return ((int[]) value).clone();
        } else if (value instanceof long[]) {
            return ((long[]) value).clone();
        }
        // Boxed numbers and strings are immutable, so they are shared.
        return value;
    }

    // Lists are compared element by element, so arrays inside them are compared by content too
    private static boolean valueEquals(Object a, Object b) {
        if (a instanceof List && b instanceof List) {
            List<?> listA = (List<?>) a;
            List<?> listB = (List<?>) b;
            if (listA.size() != listB.size()) {
                return false;
            }
            for (int i = 0; i < listA.size(); i++) {
                if (!valueEquals(listA.get(i), listB.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // deepEquals compares arrays by content and nested compounds through their own equals.
        return Objects.deepEquals(a, b);
    }

    private static int valueHashCode(Object value) {
        // Uses the same recurrence as List.hashCode, but with content hashes for arrays, so lists
        // equal under valueEquals hash the same.
        if (value instanceof List) {
            int hash = 1;
            for (Object element : (List<?>) value) {
                hash = 31 * hash + valueHashCode(element);
            }
            return hash;
        }
        // Wrapping the value makes deepHashCode hash arrays by content. Each value hashes as 31
        // plus its own hash, and that constant offset keeps equal values equal.
        return Arrays.deepHashCode(new Object[]{value});
    }
}
