package it.softwares.tuttopro.listviewimages;

/** One language of the settings' spinner: its short name, its description and its flag's number (1-11). */
public class ItemDetails_Lang extends ItemDetails_Conv1 {
}
