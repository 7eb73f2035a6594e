package cn.renrador.model.symbol;

/**
 * The device a note was written on; getValue() is what T_Notes.DeviceType stores.
 */
public enum DeviceType {
    /**
     * These numbers are stored. Changing them would misread notes already saved.
     */
    PHONE(0),
    PEN(1);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
