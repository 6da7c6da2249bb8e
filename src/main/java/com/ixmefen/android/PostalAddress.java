/*
 * Holds a postal address as nine optional text fields and flattens it into one semicolon-separated
 * string led by a caller-given type. toValue appends type, company, four address lines, city,
 * region, post code and country in that fixed order through appendPostalAddressString, which
 * shares one builder across the calls. toString gives a labelled form for display.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PostalAddress {
    private final CharSequence addressLine1;
    private final CharSequence addressLine2;
    private final CharSequence addressLine3;
    private final CharSequence addressLine4;
    private final CharSequence city;
    private final CharSequence company;
    private final CharSequence country;
    private final CharSequence postCode;
    private final CharSequence region;

    public PostalAddress(final CharSequence company, final CharSequence line1, final CharSequence line2, final CharSequence line3, final CharSequence line4, final CharSequence city,
                         final CharSequence region, final CharSequence postCode, final CharSequence country) {

        this.company      = company;
        this.addressLine1 = line1;
        this.addressLine2 = line2;
        this.addressLine3 = line3;
        this.addressLine4 = line4;
        this.city         = city;
        this.region       = region;
        this.postCode     = postCode;
        this.country      = country;
    }

    @NonNull
    private StringBuilder appendPostalAddressString(@NonNull final StringBuilder postalAddressTemp, @Nullable final CharSequence value) {
        // The separator depends on what the builder already holds, not on the value: once anything
        // is written, every later field adds ';' even if empty, but empty fields before the first
        // non-empty one add nothing.
        if (postalAddressTemp.length() > 0) {
            postalAddressTemp.append(";");
        }
        // Null and empty values add only the separator, so field positions stay fixed after the
        // first written field.
        if (value != null && !"".equals(value)) {
            postalAddressTemp.append(value);
        }
        return postalAddressTemp;
    }

    public CharSequence getAddressLine1() {
        return this.addressLine1;
    }

    public CharSequence getAddressLine2() {
        return this.addressLine2;
    }

    public CharSequence getAddressLine3() {
        return this.addressLine3;
    }

    public CharSequence getAddressLine4() {
        return this.addressLine4;
    }

    public CharSequence getCity() {
        return this.city;
    }

    public CharSequence getCompany() {
        return this.company;
    }

    public CharSequence getCountry() {
        return this.country;
    }

    public CharSequence getPostCode() {
        return this.postCode;
    }

    public CharSequence getRegion() {
        return this.region;
    }

    @NonNull
    @Override
    public String toString() {
        return "company=" + this.company + "; addressLine1=" + this.addressLine1 + "; addressLine2=" + this.addressLine2 + "; addressLine3=" + this.addressLine3 + "; addressLine4=" + this.addressLine4 + "; city=" + this.city + "; region=" + this.region + "; postCode=" + this.postCode + "; country=" + this.country;
    }

    @NonNull
    public String toValue(final String type) {

        // Example: type "home", line1 "A", country "B" and all else null gives home;;A;;;;;;;B.
        // With type null and company "X", the result starts with X and has no leading separator.
        final StringBuilder postalAddressTemp = new StringBuilder();

        this.appendPostalAddressString(postalAddressTemp, type);
        this.appendPostalAddressString(postalAddressTemp, this.company);
        this.appendPostalAddressString(postalAddressTemp, this.addressLine1);
        this.appendPostalAddressString(postalAddressTemp, this.addressLine2);
        this.appendPostalAddressString(postalAddressTemp, this.addressLine3);
        this.appendPostalAddressString(postalAddressTemp, this.addressLine4);
        this.appendPostalAddressString(postalAddressTemp, this.city);
        this.appendPostalAddressString(postalAddressTemp, this.region);
        this.appendPostalAddressString(postalAddressTemp, this.postCode);
        this.appendPostalAddressString(postalAddressTemp, this.country);

        return postalAddressTemp.toString();
    }
}
