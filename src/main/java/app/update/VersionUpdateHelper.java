package app.update;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

import app.raltenia.playback.Logger;

public class VersionUpdateHelper {
    public static String suffixSeparator = "-";

    /**
     * Check if an update is needed with given information.
     *
     * @param updateVersion cloud version, e.g. 1.0.5
     * @param currentVersion local version, e.g. 1.0.5
     * @param isDemoApp whether this is the demo app, which never needs an update
     * @return true if an update is needed, false otherwise
     */
    public static boolean isUpdateNeeded(String updateVersion, String currentVersion, boolean isDemoApp) {
        if (isDemoApp) {
            Logger.log("VersionUpdateHelper", "This is demo app, no need to show version update dialog");
            return false;
        }

        // Null is kept as is. Trimming makes a blank string count as empty below.
        updateVersion = updateVersion == null ? updateVersion : updateVersion.trim();
        currentVersion = currentVersion == null ? currentVersion : currentVersion.trim();
        // No update version, nothing to compare against
        if (TextUtils.isEmpty(updateVersion)) {
            Log.e("VersionUpdateHelper", "updateVersion is empty");
            return false;
        }
        // Something wrong in currentVersion, something maybe wrong; don't check update
        if (TextUtils.isEmpty(currentVersion)) {
            Log.e("VersionUpdateHelper", "currentVersion is empty");
            return false;
        }

        // Skip the suffix after the separator
        updateVersion = stripSuffix(updateVersion);
        // For example, 1.2.0-rc1 becomes 1.2.0. version must be non-null here.
        currentVersion = stripSuffix(currentVersion);

        // split takes a regex, and an unquoted "." would match every character.
        String[] updateArray = updateVersion.split(Pattern.quote("."));
        String[] currentArray = currentVersion.split(Pattern.quote("."));
        int minLength = Math.min(updateArray.length, currentArray.length);
        // Input made only of dots splits to no tokens.
        if (minLength == 0) {
            Log.e("VersionUpdateHelper", "min length == 0, updateArray: " + updateArray.length + ", currentArray: " + currentArray.length);
            return false;
        }

        for (int i = 0; i < minLength; i++) {
            int updateToken;
            int currentToken;
            try {
                // A non-numeric token such as "1a" aborts the check with false.
                updateToken = Integer.parseInt(updateArray[i]);
                currentToken = Integer.parseInt(currentArray[i]);
            } catch (NumberFormatException e) {
                // Something wrong with version number, don't check update
                Log.e("VersionUpdateHelper", "parseInt exception " + e.getMessage());
                return false;
            }

            // The first differing token decides, numerically: 1.10 against 1.9 needs an update.
            if (updateToken > currentToken) {
                return true;
            } else if (updateToken < currentToken) {
                return false;
            }
        }

        // If the shared tokens are equal, only extra tokens in the cloud version count. 1.0.1
        // against 1.0 gives true, but so does 1.0.0 against 1.0.
        return updateArray.length > minLength;
    }

    public static String stripSuffix(String version) {
        // The version is cut at the first separator only.
        if (version.contains(suffixSeparator)) {
            return version.substring(0, version.indexOf(suffixSeparator));
        } else {
            return version;
        }
    }
}
