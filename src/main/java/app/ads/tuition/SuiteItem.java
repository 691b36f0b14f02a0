package app.ads.tuition;

public class SuiteItem {
    public int priority;
    public String name;

    public SuiteItem(){

    }

    /**
     * Named items start at priority 3. The no-argument constructor leaves name null and priority
     * 0.
     */
    public SuiteItem(String name){
        this.name = name;
        this.priority = 3;
    }
}
