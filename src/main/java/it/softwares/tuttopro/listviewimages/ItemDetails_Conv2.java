package it.softwares.tuttopro.listviewimages;

/** A unit of a converter category: its short name and its long name. */
public class ItemDetails_Conv2 {
    /**
     * Unset fields stay null; TextView.setText shows null as empty text.
     */
    private String name;
    private String itemDescription;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }
}
