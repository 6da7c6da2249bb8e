package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}, read at runtime either from the type argument of a
 * subclass or from a given {@link Type}.
 *
 * <p>The following example shows how this class could be used to retrieve a map type.</p>
 *
 * <pre>
 * {@code
 * TypeToken<Map<String, Integer>> mapType = new TypeToken<Map<String, Integer>>() {};
 * }
 * </pre>
 *
 * <p>The type of {@code mapType} is a {@code TypeToken} representing {@code
 * Map<String, Integer>}.</p>
 */
public class TypeToken<T> {

    public final Type type;
    public final Class<? super T> rawType;
    public final int hash;

    /**
     * Only works from an anonymous subclass such as new TypeToken<List<String>>() {}. A direct
     * instance has a plain Class as its superclass and throws.
     */
    public TypeToken() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hash = type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> clazz) {
        return new TypeToken<T>(clazz);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<>(type);
    }

    /**
     * Returns the canonical form of the first type argument of the generic superclass of the
     * given class.
     */
    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type genericSuperclass = subclass.getGenericSuperclass();
        // A subclass that gives no type argument lands here, so the ParameterizedType cast below
        // never sees a raw Class.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        // Only the first type argument is read.
        Type type = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        return $Gson$Types.canonicalize(type);
    }

    public TypeToken(Type type) {
        // A null type is rejected before it is canonicalized, so type, rawType and hash always
        // come from a real type.
        this.type = $Gson$Types.canonicalize(com.google.gson.internal.$Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * Returns raw type of the generic type {@code T}
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Returns generic type {@code T}
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares canonical types, so a subclass token and a fromType token for the same type are
        // equal and share the same hash.
        return obj instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>) obj).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

}
