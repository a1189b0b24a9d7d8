/*
 * Stand-in for the maker's signing library (cfca.sadk): a seal in an existing empty signature
 * field, shown as an image or, without one, as text.
 */
package cfca.sadk.seal.base.bean.appearance;

public class BlankAppearance extends AbstractAppearance {

    private byte[] stamperSr;

    public byte[] getStamperSr() {
        return stamperSr;
    }

    public void setStamperSr(byte[] stamperSr) {
        this.stamperSr = stamperSr;
    }
}
