package app.util.record;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A named record of fields and arrays, saved as a small UTF-8 XML document whose root element is
 * the record name and whose children are the fields and arrays in the order they were added.
 * Subclasses add their children in the constructor and then call reset().
 */
public class RecordBase extends RecordNode {

    private static final String INDENT_FEATURE =
            "http://xmlpull.org/v1/doc/features.html#indent-output";

    private final ArrayList<RecordNode> children = new ArrayList<>();

    public RecordBase(String name) {
        super(name);
    }

    protected void addChild(StringField field) {
        this.children.add(field);
    }

    protected void addChild(DefaultIntField field) {
        this.children.add(field);
    }

    protected void addChild(RecordArray<?, ?> array) {
        this.children.add(array);
    }

    /** Resets every child. */
    @Override
    public void reset() {
        for (final RecordNode child : this.children) {
            child.reset();
        }
    }

    /**
     * Resets the record and reads it from the stream. Returns true only when the stream holds a
     * well-formed document whose root element is this record's name; otherwise the record is
     * left reset and false is returned. Children missing from the document keep their reset
     * values and unknown elements are ignored. The stream is not closed.
     */
    public boolean load(InputStream in) {
        reset();
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            if (!this.tag.equals(parser.getName())) {
                reset();
                return false;
            }
            read(parser);
            // Nothing but whitespace may follow the root element.
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG
                        || (event == XmlPullParser.TEXT && !parser.isWhitespace())) {
                    reset();
                    return false;
                }
            }
            return true;
        } catch (XmlPullParserException | IOException e) {
            reset();
            return false;
        }
    }

    /**
     * Writes the record to the stream as a UTF-8 XML document; indent pretty-prints it with line
     * breaks and indentation. The stream is not closed.
     */
    public void save(OutputStream out, boolean indent) throws IOException {
        final XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "UTF-8");
        if (indent) {
            serializer.setFeature(INDENT_FEATURE, true);
        }
        serializer.startDocument("UTF-8", true);
        write(serializer);
        serializer.endDocument();
        serializer.flush();
    }

    @Override
    void write(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, this.tag);
        for (final RecordNode child : this.children) {
            child.write(serializer);
        }
        serializer.endTag(null, this.tag);
    }

    /** Reads each child element into the first child of that name; others are skipped. */
    @Override
    void read(XmlPullParser parser) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            final RecordNode child = findChild(parser.getName());
            if (child != null) {
                child.read(parser);
            } else {
                skip(parser);
            }
        }
    }

    private RecordNode findChild(String name) {
        for (final RecordNode child : this.children) {
            if (child.tag.equals(name)) {
                return child;
            }
        }
        return null;
    }

}
