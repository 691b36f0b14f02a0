package app.util.record;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Common part of fields, arrays and records: one named XML element that can be reset, written
 * and read back.
 */
abstract class RecordNode {

    /** Attribute that holds a field's value. */
    static final String VALUE = "value";

    final String tag;

    RecordNode(String tag) {
        this.tag = tag;
    }

    /** Puts the node back to its starting value. */
    abstract void reset();

    /** Writes the node as one element named after it. */
    abstract void write(XmlSerializer serializer) throws IOException;

    /**
     * Reads the node from the parser, which stands on the node's START_TAG, and leaves the parser
     * on the matching END_TAG.
     */
    abstract void read(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * Moves the parser to the next child element of the element at depth: true on its START_TAG,
     * false on the element's own END_TAG.
     */
    static boolean nextChild(XmlPullParser parser, int depth) throws IOException, XmlPullParserException {
        while (true) {
            final int event = parser.next();
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return false;
            }
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document");
            }
            if (event == XmlPullParser.START_TAG) {
                return true;
            }
        }
    }

    /**
     * Moves the parser from a START_TAG to its matching END_TAG, passing over everything inside.
     */
    static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            skip(parser);
        }
    }

}
