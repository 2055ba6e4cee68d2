/*
 * Wraps a single amostrasItem string with a getter and a setter that stores it unchanged.
 */
package syriria.registroprecosim.xml;

public class Amostra {

    private String amostrasItem;

    public String getAmostrasItem() {
        return amostrasItem;
    }

    public void setAmostrasItem(String amostrasItem) {
        this.amostrasItem = amostrasItem;
    }
}
