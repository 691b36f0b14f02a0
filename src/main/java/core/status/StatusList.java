package core.status;

import java.util.ArrayList;

/**
 * The entries of a status document, in document order.
 */
public class StatusList {
    public final ArrayList<StatusEntry> entries = new ArrayList<>();
}
