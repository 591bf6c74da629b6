package text;

public final class StringKeys {

    // The key followed by the number: ("slot_", 2) gives "slot_2".
    public static String concat(String key, int number) {
        return key + number;
    }

}
