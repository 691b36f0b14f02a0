package app.util.record;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named list of records of one kind, written as an element whose children are the entries in
 * order. Subclasses say how to make an entry and how to turn an entry into a value of type V and
 * back.
 */
public abstract class RecordArray<E extends RecordBase, V> extends RecordNode {

    private final ArrayList<E> entries = new ArrayList<>();

    public RecordArray(String name) {
        super(name);
    }

    /** Returns a new, reset entry. */
    protected abstract E createEntry();

    /** Returns a new value filled from the entry. */
    protected abstract V createValue(E entry);

    /** Copies the value into the entry. */
    protected abstract void writeValue(E entry, V value);

    /** Removes every entry. */
    @Override
    public void reset() {
        this.entries.clear();
    }

    /** Appends one new value per entry to the list, in entry order. */
    public void copyTo(List<V> values) {
        for (final E entry : this.entries) {
            values.add(createValue(entry));
        }
    }

    /** Replaces the entries with one entry per value, in list order. */
    public void copyFrom(List<V> values) {
        this.entries.clear();
        for (final V value : values) {
            final E entry = createEntry();
            writeValue(entry, value);
            this.entries.add(entry);
        }
    }

    @Override
    void write(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, this.tag);
        for (final E entry : this.entries) {
            entry.write(serializer);
        }
        serializer.endTag(null, this.tag);
    }

    /**
     * Appends an entry for every child element named like a new entry; other children are
     * skipped.
     */
    @Override
    void read(XmlPullParser parser) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            final E entry = createEntry();
            if (entry.tag.equals(parser.getName())) {
                entry.read(parser);
                this.entries.add(entry);
            } else {
                skip(parser);
            }
        }
    }

}
