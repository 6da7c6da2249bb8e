/*
 * Names the service result codes, each a two-character string, and compares one with a raw code
 * string.
 */
package app.status

public enum class ResultCode(public val code: String) {
  SUCCESS("00"),

  GENERIC_ERROR("20"),

  NO_SUBSCRIBER_CODE("40"),

  SYSTEM_ERROR("90");

  /**
   * This overloads equals with a String argument rather than overriding Any.equals:
   * SUCCESS.equals("00") is true.
   */
  public fun equals(code: String): Boolean = this.code == code
}
