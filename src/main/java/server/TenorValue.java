package server;

import quickfix.StringField;

/**
 * TenorValue, the user-defined tag that FX venues use for a quote's tenor, e.g. "SP" for spot.
 */
public class TenorValue extends StringField {

    /**
     * Tag 6215 lies in the FIX user-defined range, above 5000.
     */
    public static final int FIELD = 6215;

    public TenorValue(String data) {
        super(FIELD, data);
    }
}
