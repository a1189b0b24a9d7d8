/* Stand-in for the maker's signing library (cfca.sadk): a text seal or drawn text. */
package cfca.sadk.seal.base.bean.appearance;

public class TextAppearance extends AbstractAppearance {
}
