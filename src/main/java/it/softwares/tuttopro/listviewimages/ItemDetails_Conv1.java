package it.softwares.tuttopro.listviewimages;

/** A converter category: its name, a description and its image number (1 to 16). */
public class ItemDetails_Conv1 {
    private String name;
    private String itemDescription;
    private int imageNumber;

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

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }
}
