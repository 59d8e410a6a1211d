package it.softwares.tuttopro.listviewimages;

/** A converter category: its name, a description and its image number (1 to 16). */
public class ItemDetails_Conv1 extends ItemDetails_Conv2 {
    /**
     * 1-based: the adapters show entry number - 1 of their table, so 0 is out of range.
     */
    private int imageNumber;

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }
}
