package core.status;

import app.util.record.DefaultIntField;
import app.util.record.StringField;
import app.util.record.RecordArray;
import app.util.record.RecordBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * A list of named done flags kept as a small XML record, e.g.
 * {@code <tuition><entries><entry><name value='A' /><done value='1' /></entry></entries></tuition>}
 * where the root element is the name given to the constructor.
 */
public class StatusDocument extends RecordBase {

    private final EntryArray entries = new EntryArray("entries");

    public StatusDocument(String rootName) {
        super(rootName);
        this.addChild(this.entries);
        this.reset();
    }

    /**
     * Loads the document from the XML text. Returns true only for a well-formed document whose
     * root element is this document's name; otherwise the document is left empty.
     */
    public boolean isValid(String xml) {
        return this.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Appends the document's entries to the list, in document order. */
    public void readFrom(StatusList list) {
        this.entries.copyTo(list.entries);
    }

    /** Replaces the document's entries with the list's entries. */
    public void writeTo(StatusList list) {
        this.entries.copyFrom(list.entries);
    }

    /** Returns the document as XML text; indent pretty-prints it. */
    public String serialize(boolean indent) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            this.save(out, indent);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** One entry element: the name and the done flag as 0 or 1 (missing means not done). */
    private static final class EntryRecord extends RecordBase {
        final StringField name = new StringField("name");
        final DefaultIntField done = new DefaultIntField("done", 0);

        EntryRecord() {
            super("entry");
            this.addChild(this.name);
            this.addChild(this.done);
            this.reset();
        }
    }

    private static final class EntryArray extends RecordArray<EntryRecord, StatusEntry> {

        EntryArray(String name) {
            super(name);
        }

        @Override
        protected EntryRecord createEntry() {
            return new EntryRecord();
        }

        @Override
        protected StatusEntry createValue(EntryRecord entry) {
            final StatusEntry value = new StatusEntry();
            value.name = entry.name.get();
            value.done = entry.done.get() != 0;
            return value;
        }

        @Override
        protected void writeValue(EntryRecord entry, StatusEntry value) {
            entry.name.set(value.name);
            entry.done.set(value.done ? 1 : 0);
        }
    }

}
