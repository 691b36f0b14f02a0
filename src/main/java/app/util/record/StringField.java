package app.util.record;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * A named text field of a record. Reset gives "". Written as an element with the text in its
 * value attribute, e.g. {@code <baseName value='x' />}, so whitespace and line breaks come back
 * exactly; a null value is written without the attribute and reads back as null.
 */
public class StringField extends RecordNode {

    private String value = "";

    public StringField(String name) {
        super(name);
    }

    public String get() {
        return this.value;
    }

    public void set(String value) {
        this.value = value;
    }

    @Override
    void reset() {
        this.value = "";
    }

    @Override
    void write(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, this.tag);
        if (this.value != null) {
            serializer.attribute(null, VALUE, this.value);
        }
        serializer.endTag(null, this.tag);
    }

    @Override
    void read(XmlPullParser parser) throws IOException, XmlPullParserException {
        this.value = parser.getAttributeValue(null, VALUE);
        skip(parser);
    }

}
