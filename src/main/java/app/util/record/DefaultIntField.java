package app.util.record;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * A named int field of a record. Reset gives the default, and so does a value that is missing
 * from a file or does not parse as an int. Written like {@code <index value='3' />}.
 */
public class DefaultIntField extends RecordNode {

    private final int defaultValue;
    private int value;

    public DefaultIntField(String name, int defaultValue) {
        super(name);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public int get() {
        return this.value;
    }

    public void set(int value) {
        this.value = value;
    }

    @Override
    void reset() {
        this.value = this.defaultValue;
    }

    @Override
    void write(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, this.tag);
        serializer.attribute(null, VALUE, Integer.toString(this.value));
        serializer.endTag(null, this.tag);
    }

    @Override
    void read(XmlPullParser parser) throws IOException, XmlPullParserException {
        final String text = parser.getAttributeValue(null, VALUE);
        this.value = this.defaultValue;
        if (text != null) {
            try {
                this.value = Integer.parseInt(text.trim());
            } catch (NumberFormatException ignore) {
                // keeps the default
            }
        }
        skip(parser);
    }

}
