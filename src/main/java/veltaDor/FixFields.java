package veltaDor;

/**
 * The FIX tags that FixVeltaDor reads by number.
 */
public enum FixFields {
    /**
     * These are the standard FIX tag numbers, and a new entry must carry the exact tag.
     */
    MSG_TYPE(35),
    SYMBOL(55);

    private final int fieldNumber;

    FixFields(int fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public int getFieldNumber() {
        return fieldNumber;
    }
}
