/*
 * Parses rules from JSON objects into immutable values and turns each of the name, id and class
 * texts into a regex. In that regex a leading or trailing asterisk matches anything and every
 * other character is literal. fromJson builds one rule per array element through the JSON
 * constructor. That constructor reads absent strings as null and delegates to the field
 * constructor, where getPattern compiles the three patterns once. matches tests page names and ids
 * against those patterns, and toJsonString writes the raw texts back under the same keys.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionRule {

    @NonNull
    public static ExceptionRule[] fromJson(@NonNull final JSONArray jsonArray) throws JSONException {

        final int length = jsonArray.length();
        final ExceptionRule[] list = new ExceptionRule[length];

        // Each element lands at its own index despite the downward loop, so input order is kept; a
        // non-object element fails the cast and aborts the whole parse.
        for (int n = length - 1; n >= 0; n--) {
            list[n] = new ExceptionRule((JSONObject) jsonArray.get(n));
        }

        return list;
    }

    @Nullable
    private static String getJsonString(@NonNull final JSONObject jsonObject, final String name) throws JSONException {

        // A missing key and a JSON null both give null, which getPattern treats as a wildcard.
        if (!jsonObject.has(name) || jsonObject.isNull(name)) {
            return null;
        }
        return jsonObject.getString(name);
    }

    public static Pattern getPattern(final String name) {

        String inputString;
        if (name == null) {
            inputString = "*";
        } else {
            inputString = name.trim();
        }

        // Null, empty, whitespace-only and "*" all return the shared WILDCARD instance, which
        // matches compares by reference.
        if (inputString.equals("*") || inputString.length() == 0) {
            return WILDCARD;
        }

        // Quoting makes every character literal, then the two steps reopen an asterisk at either
        // end as .*: "*home*" gives \Q*home*\E, then .*\Qhome*\E, then .*\Qhome\E.*; a middle
        // asterisk stays literal.
        String outputString = Pattern.quote(inputString);

        if (outputString.startsWith("\\Q*")) {
            outputString = ".*" + "\\Q" + outputString.substring(3);
        }

        if (outputString.endsWith("*\\E")) {
            outputString = outputString.substring(0, outputString.length() - 3) + "\\E.*";
        }

        return Pattern.compile(outputString);
    }
    private static final Pattern WILDCARD = Pattern.compile(".*");
    private final String uuid;
    private final String name;
    private final String id;
    private final String exceptionClass;
    private final long configFlags;
    private final Pattern namePattern;
    private final Pattern idPattern;
    private final Pattern clssPattern;

    public ExceptionRule(@NonNull final JSONObject json) throws JSONException {
        // getLong throws JSONException when configFlags is missing, while the string keys may be
        // absent.
        this(getJsonString(json, "uuid"), getJsonString(json, "name"), getJsonString(json, "id"), getJsonString(json, "class"), json.getLong("configFlags"));
    }

    public ExceptionRule(final String uuid, final String name, final String id, final String exceptionClass, final long configFlags) {

        this.uuid           = uuid;
        this.name           = name;
        this.id             = id;
        this.exceptionClass = exceptionClass;
        this.namePattern    = getPattern(name);
        this.idPattern      = getPattern(id);
        this.clssPattern    = getPattern(exceptionClass);
        this.configFlags    = configFlags;
    }

    public Pattern getClassPattern() {
        return this.clssPattern;
    }

    public long getConfigFlags() {
        return this.configFlags;
    }

    public String getExceptionClass() {
        return this.exceptionClass;
    }

    public String getId() {
        return this.id;
    }

    public Pattern getIdPattern() {
        return this.idPattern;
    }

    public String getName() {
        return this.name;
    }

    public Pattern getNamePattern() {
        return this.namePattern;
    }

    public String getUuid() {
        return this.uuid;
    }

    public boolean matches(@Nullable final CharSequence pageName, @Nullable final CharSequence pageId) {

        // Only rules whose class text was unset or "*" can match a page; any other class text
        // makes this return false.
        if (this.clssPattern != WILDCARD) {
            return false;
        }

        final CharSequence inputName;
        if (pageName == null) {
            inputName = "";
        } else {
            inputName = pageName;
        }

        final CharSequence inputId;
        if (pageId == null) {
            inputId = "";
        } else {
            inputId = pageId;
        }

        // Null inputs were turned into "" above; each pattern must match the whole input, so home*
        // accepts homepage but not myhome.
        return this.namePattern.matcher(inputName).matches() && this.idPattern.matcher(inputId).matches();
    }

    @NonNull
    public String toJsonString() throws JSONException {

        final JSONObject ruleJson = new JSONObject();
        ruleJson.put("uuid", this.uuid);
        ruleJson.put("name", this.name);
        ruleJson.put("id", this.id);
        ruleJson.put("class", this.exceptionClass);
        ruleJson.put("configFlags", this.configFlags);
        return ruleJson.toString();
    }
}
