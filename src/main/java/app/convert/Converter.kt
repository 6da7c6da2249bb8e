/*
 * Declares a two-way conversion contract: reading typed values, keys or strings from coroutine
 * context elements, writing them back, and normalizing or merging dispatchers.
 */
package app.convert

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext.Element

interface Converter<T : Any?> {

	fun read(source: Element): T?
	fun write(dispatcher: CoroutineDispatcher, value: Element)
	fun normalize(dispatcher: CoroutineDispatcher): CoroutineDispatcher
	fun merge(values: Collection<CoroutineDispatcher>): CoroutineDispatcher

	fun readKey(source: Element): String
	fun readAsString(source: Element): String?

}
