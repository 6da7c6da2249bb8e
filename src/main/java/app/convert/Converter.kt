package app.convert

import core.CoroutineDispatcher
import model.Element

/**
 * T may itself be nullable; read can return null regardless.
 */
interface Converter<T : Any?> {

	fun read(source: Element): T?
	fun write(dispatcher: CoroutineDispatcher, value: Element)
	fun normalize(dispatcher: CoroutineDispatcher): CoroutineDispatcher
	fun merge(values: Collection<CoroutineDispatcher>): CoroutineDispatcher

	fun readKey(source: Element): String
	fun readAsString(source: Element): String?

}
