/*
 * Declares a token stream that can be peeked, advanced and reset.
 */
package encoder

interface TokenReader {
    fun reset()
    fun nextToken(): Token
    fun peekToken(): Token
}
