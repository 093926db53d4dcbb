// Stand-in for the status SDK's key check (relocated to package "validation"), written from this project's callers.
// A key must be non-blank and free of whitespace; otherwise it is refused with IllegalArgumentException.
package validation;

public class KeyValidator {
    public static void validate(String key) {
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("status key must not be blank");
        }
        for (int i = 0; i < key.length(); i++) {
            if (Character.isWhitespace(key.charAt(i))) {
                throw new IllegalArgumentException("status key must not contain whitespace: '" + key + "'");
            }
        }
    }
}
