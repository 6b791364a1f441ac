/*
 * Immutable pair of an integer index and a string label, both set once in the package-private
 * constructor.
 */
package app.backvideo;

public class LabeledIndex{

    private int index;
    private String label;
    LabeledIndex(int index, String label){
        this.index=index;
        this.label=label;
    }
    public int getIndex() {
        return this.index;
    }

    public String getLabel() {
        return this.label;
    }

}
