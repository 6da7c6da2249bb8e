package io.repro.android.user;

/**
 * Stand-in for the Repro SDK's user gender (see io.repro.android.Repro).
 */
public enum UserProfileGender {
    MALE,
    FEMALE,
    OTHER
}
