package core.status;

/**
 * One stored flag: a name and whether it is done.
 */
public class StatusEntry {
    public String name;
    public boolean done;

    public StatusEntry() {

    }
}
