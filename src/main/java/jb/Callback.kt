/*
 * Declares a one-method consumer that receives a value of type T.
 */
package jb

interface Callback<T> {
   fun accept(arg: T)
}
