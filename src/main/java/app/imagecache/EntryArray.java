/*
 * Record array whose elements are EntryRecord children named "entry", converted to and from
 * SuiteItem values through the record's readFrom and writeTo.
 */
package app.imagecache;

import app.util.record.RecordArray;

import app.ads.tuition.SuiteItem;

public class EntryArray extends RecordArray<EntryRecord, SuiteItem> {

    public EntryArray(String name){
        super(name);
        this.reset();
    }

    @Override
    protected EntryRecord createEntry() {
        return new EntryRecord("entry");
    }

    @Override
    protected SuiteItem createValue(EntryRecord entry) {
        final SuiteItem suiteItem = new SuiteItem();
        // readFrom fills the new item from the record's fields.
        entry.readFrom(suiteItem);
        return suiteItem;
    }

    @Override
    protected void writeValue(EntryRecord entry, SuiteItem value) {
        entry.writeTo(value);
    }

}
