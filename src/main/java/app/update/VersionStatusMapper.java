/*
 * Maps result code 2 to 0, codes 3 and 4 to 1, and any other code to -1.
 */
package app.update;

public class VersionStatusMapper {
    public static int toStatus(int resultCode) {
        switch (resultCode) {
            case 2: return 0;
            case 3:
            case 4: return 1;
            default: return -1;
        }
    }
}
