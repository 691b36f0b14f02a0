package app.ads.tuition;

public class SuiteItem {
    public int variant;
    public String name;

    public SuiteItem(){

    }

    /**
     * Named items start at variant 3. The no-argument constructor leaves name null and variant
     * 0.
     */
    public SuiteItem(String name){
        this.name = name;
        this.variant = 3;
    }
}
