// Stand-in of the Bukkit PersistentDataType: the Java type a stored value has.
package org.bukkit.persistence;

public final class PersistentDataType<Z> {
    /**
     * Only STRING and BYTE exist here, while Bukkit defines many more types.
     */
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);

    private final Class<Z> complexType;

    private PersistentDataType(Class<Z> complexType) {
        this.complexType = complexType;
    }

    public Class<Z> getComplexType() {
        return complexType;
    }
}
