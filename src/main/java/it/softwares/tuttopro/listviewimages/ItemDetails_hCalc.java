package it.softwares.tuttopro.listviewimages;

/** One line of the calculator's history: when, what was computed, and the result. */
public class ItemDetails_hCalc {
    /**
     * All three are text as the caller set them; the row shows them without any formatting.
     */
    private String data;
    private String calcolo;
    private String result;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCalcolo() {
        return calcolo;
    }

    public void setCalcolo(String calcolo) {
        this.calcolo = calcolo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
