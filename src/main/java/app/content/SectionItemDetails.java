/*
 * A paged content collection that also carries a label, empty by default.
 */
package app.content;

public class SectionItemDetails extends PagedContentCollection {
    public String label;

    public SectionItemDetails() {
        label = "";
    }
}
