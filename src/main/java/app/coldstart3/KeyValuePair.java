/*
 * Plain mutable implementation of ui.item.KeyValuePair. The no-argument constructor leaves both
 * fields as empty strings.
 */
package app.coldstart3;

public class KeyValuePair implements ui.item.KeyValuePair {

    public String key = "";
    public String value = "";

    public KeyValuePair() {
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
