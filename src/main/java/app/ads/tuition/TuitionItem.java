/*
 * Tutorial entry: the activity class to launch, its display title, and a completion flag that
 * starts false.
 */
package app.ads.tuition;

public class TuitionItem {
    public final Class activityClass;
    public final String title;
    public boolean done;
    public TuitionItem(Class clz, String title){
        this.activityClass = clz;
        this.title = title;
        done = false;
    }
}
