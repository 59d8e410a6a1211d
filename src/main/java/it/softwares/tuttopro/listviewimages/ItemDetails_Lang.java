package it.softwares.tuttopro.listviewimages;

/** One language of the settings' spinner: its short name, its description and its flag's number (1-11). */
public class ItemDetails_Lang {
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
