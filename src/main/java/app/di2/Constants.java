/*
 * A class that declares no members and cannot be extended.
 */
package app.di2;

public final class Constants {
}
