/*
 * Holds a list of named suite items plus the current suite name, and persists both to the private
 * app file suite.xml through an EntryArrayRecord. addItem keeps names unique and the list in
 * descending name order. load replaces the in-memory state with the file's contents, and save
 * writes it back, deleting the file if writing fails. getNames hands out the names and empties the
 * store, and deleteSuites removes the image cache for each given name.
 */
package app.ads.tuition;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import app.imagecache.EntryArrayRecord;
import app.imagecache.ImageCacheCleaner;
import app.imagecache.ImageStorage;
import app.common.debug.ReportUtils;
import magic.mobot.entity.MobotApplication;

public class SuiteStore {

    /**
     * Kept in descending name order when filled through addItem.
     */
    public final ArrayList<SuiteItem> items = new ArrayList<>();
    public String currentSuite = "";

    public SuiteStore(){

    }

    /**
     * Static and independent of the stored list: each given name is passed to the image cache
     * cleaner with the same storage.
     */
    public static void deleteSuites(ArrayList<String> names, ImageStorage storage)
    {
        for (String suiteName : names){
            ImageCacheCleaner.deleteCache(suiteName, storage);
        }
    }

    public void reset()
    {
        items.clear();
        currentSuite = "";
    }

    /**
     * Removes only the file; the items and current suite in memory stay as they are.
     */
    public void deleteSaved(){
        MobotApplication.getInstance().deleteFile("suite.xml");
    }

    public ArrayList<String> getNames()
    {
        final int itemCount = items.size();
        ArrayList<String> names = new ArrayList<String>(itemCount);
        for (int i=0; i<itemCount; ++i)
        {
            SuiteItem item = items.get(i);
            names.add(item.name);
        }
        // Collecting the names also clears the items and the current suite, so a second call
        // returns an empty list unless items were added in between.
        reset();
        return names;
    }

    public void addItem(String name){
        if (null == name){
            ReportUtils.fail();
        }

        // Duplicates are found by exact, case-sensitive comparison, so adding "A" twice keeps one
        // entry, while "a" and "A" both stay.
        HashSet<String> names = new HashSet<>();
        for (SuiteItem item : items){
            names.add(item.name);
        }

        if (false == names.contains(name)){
            items.add(new SuiteItem(name));
        }

        // Sorting runs on every call, even when the name already existed; for example "b", "a" and
        // "C" sort as b, a, C, because uppercase letters compare lower than lowercase.
        Collections.sort(items, new Comparator<SuiteItem>() {
            @Override
            public int compare(SuiteItem item1, SuiteItem item2) {
                return item2.name.compareTo(item1.name);
            }
        });
    }

    public void load()
    {
        Context context = MobotApplication.getInstance();

        // Clearing first means a missing or unreadable file leaves the store empty rather than
        // holding older entries.
        reset();

        try
        {
            FileInputStream inputStream = context.openFileInput("suite.xml");

            EntryArrayRecord record = new EntryArrayRecord("suite");
            // The contents are copied into this store only when the record reports a successful
            // load.
            if (record.load(inputStream))
            {
                record.readFrom(this);
            }
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
            // Any failure, including a missing file, resets again so a partial read does not
            // survive.
            reset();
        }
    }

    public void save()
    {
        Context context = MobotApplication.getInstance();

        FileOutputStream fs = null;
        try
        {
            EntryArrayRecord record = new EntryArrayRecord("suite");
            // The record is filled from this store before the file is opened.
            record.writeTo(this);

            fs = context.openFileOutput("suite.xml", Context.MODE_PRIVATE);
            record.save(fs, false);
            fs.flush();
            fs.close();
            fs = null;
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
            if (null != fs)
            {
                try
                {
                    fs.close();
                }
                catch (Exception ignore1)
                {
                    ignore1.printStackTrace();
                }
            }
            // On any failure the partly written file is deleted, so the next load finds no file
            // instead of a truncated one.
            context.deleteFile("suite.xml");
        }
    }

    public void setCurrentSuite(String name){
        currentSuite = name;
        // Every change of the current suite is persisted at once through save.
        save();
    }

}
