/*
 * Streams a DASH manifest from reader to writer, copying all elements, attributes and text except
 * Representation elements whose id is not in selectedRepresentationIds. Parsing descends one
 * nesting level per method: generate walks MPD, copyPeriod walks Period, and copyAdaptationSet
 * walks AdaptationSet. Each copies its own start tag, then advances one event at a time, copying
 * whatever is not the next level's start tag, and stops after copying its own end tag. Each
 * Representation is then copied or skipped as a whole subtree. generate closes both streams when
 * it ends, so an instance produces a single output.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.util.Log
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlSerializer
import java.io.IOException
import java.io.Reader
import java.io.Writer

class GenSelectedRepMPD(
    private val selectedRepresentationIds: List<String>,
    private val reader: Reader,
    val writer: Writer
) {
    companion object {
        private val TAG = GenSelectedRepMPD::class.java.simpleName
    }

    private fun XmlPullParser.isEndTagOf(name: String): Boolean {
        return eventType == XmlPullParser.END_TAG && this.name == name
    }

    private fun XmlPullParser.isStartTagOf(name: String): Boolean {
        return eventType == XmlPullParser.START_TAG && this.name == name
    }

    /**
     * Returns the parser so each when branch can test the new event in the same expression that
     * moves to it.
     */
    private fun XmlPullParser.advance(): XmlPullParser {
        next()
        return this
    }

    /**
     * With namespace processing off, xmlns declarations arrive as ordinary attributes, so copying
     * every attribute with a null namespace carries the declarations and the prefixed names over
     * unchanged.
     */
    private fun copyAttributes(
            parser: XmlPullParser,
            serializer: XmlSerializer
    ) {
        val count = parser.attributeCount
        for (i in 0 until count) {
            serializer.attribute(
                    null,
                    parser.getAttributeName(i),
                    parser.getAttributeValue(i)
            )
        }
    }

    /**
     * Writes only the single event the parser is on; any other event type, such as END_DOCUMENT,
     * is logged and produces no output.
     */
    private fun copyCurrentNode(
            parser: XmlPullParser,
            serializer: XmlSerializer
    ) {
        when (parser.eventType) {
            XmlPullParser.START_TAG -> {
                copyStartTag(parser, serializer)
            }
            XmlPullParser.END_TAG -> {
                serializer.endTag(null, parser.name)
            }
            XmlPullParser.TEXT -> {
                serializer.text(parser.text)
            }
            else -> {
                Log.d(
                        TAG,
                        "outputCurrentNode() else cases: name: ${parser.name}, eventType: ${parser.eventType}"
                )
            }
        }
    }

    private fun copyStartTag(
            parser: XmlPullParser,
            serializer: XmlSerializer
    ) {
        serializer.startTag(null, parser.name)
        copyAttributes(parser, serializer)
    }

    /**
     * Copies a subtree, counting depth so nested elements cannot end it early. For
     * <Representation><SegmentBase><Initialization/></SegmentBase></Representation>, depth goes 1,
     * 2, 3, 2, 1, 0, with the empty tag counting as a start and an end. The parser is left on the
     * subtree's end tag, which is also written.
     */
    private fun copyWholeNode(
            parser: XmlPullParser,
            serializer: XmlSerializer
    ) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException("outputWholeNode not from " + "START_TAG")
        }
        var depth = 1
        copyCurrentNode(parser, serializer)
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> {
                    depth--
                }
                XmlPullParser.START_TAG -> {
                    depth++
                }
            }
            copyCurrentNode(parser, serializer)
        }
    }

    fun generate() {
        val serializer = Xml.newSerializer()
        val parser = Xml.newPullParser()
        try {
            serializer.setOutput(writer)
            // The second argument makes the declaration standalone.
            serializer.startDocument("UTF-8", true)
            // "http://xmlpull.org/v1/doc/features.html#process-namespaces"
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(reader)

            // nextTag skips leading whitespace to the root, and require throws unless the root is
            // a start tag named exactly MPD; names are compared with any prefix included because
            // namespaces are not processed.
            parser.nextTag()
            parser.require(XmlPullParser.START_TAG, null, "MPD")
            copyCurrentNode(parser, serializer)
            // Each pass advances before copying, so the root start tag is not written twice; the
            // loop ends right after the root's end tag has been copied.
            do {
                when {
                    parser.advance().isStartTagOf("Period") -> {
                        copyPeriod(parser, serializer)
                    }
                    else -> {
                        copyCurrentNode(parser, serializer)
                    }
                }
            } while (!parser.isEndTagOf("MPD"))
            // Per XmlSerializer, endDocument closes any tags still open and flushes the output.
            serializer.endDocument()
            Log.d(TAG, "write MPD successful")
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
            throw e
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // Errors while closing are only printed, so they never replace an exception that is
            // already propagating.
            try {
                reader.close()
                writer.flush()
                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun copyPeriod(parser: XmlPullParser, serializer: XmlSerializer) {
        copyCurrentNode(parser, serializer)
        do {
            when {
                parser.advance().isStartTagOf("AdaptationSet") -> {
                    copyAdaptationSet(parser, serializer)
                }
                else -> {
                    copyCurrentNode(parser, serializer)
                }
            }
        } while (!parser.isEndTagOf("Period"))
    }

    private fun copyAdaptationSet(
            parser: XmlPullParser,
            serializer: XmlSerializer
    ) {
        copyCurrentNode(parser, serializer)
        do {
            when {
                parser.advance().isStartTagOf("Representation") -> {
                    copyRepresentation(parser, serializer)
                }
                else -> {
                    copyCurrentNode(parser, serializer)
                }
            }
        } while (!parser.isEndTagOf("AdaptationSet"))
    }

    private fun copyRepresentation(
            parser: XmlPullParser,
            serializer: XmlSerializer
    ) {
        // A Representation without an id yields null, which matches no selected id, so it is
        // dropped. The loop stops at the first match, so duplicate ids in the list do not copy it
        // twice.
        val representationId = parser.getAttributeValue(null, "id")
        var isIn = false
        for (id in selectedRepresentationIds) {
            if (id == representationId) {
                copyWholeNode(parser, serializer)
                isIn = true
                break
            }
        }
        if (!isIn) {
            skipWholeNode(parser)
        }
    }

    /**
     * Uses the same depth counting as copyWholeNode but writes nothing. It leaves the parser on
     * the element's end tag, which the enclosing AdaptationSet loop then advances past without
     * copying.
     */
    private fun skipWholeNode(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException("skipWholeNode not from " + "START_TAG")
        }
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> {
                    depth--
                }
                XmlPullParser.START_TAG -> {
                    depth++
                }
            }
        }
    }

}
