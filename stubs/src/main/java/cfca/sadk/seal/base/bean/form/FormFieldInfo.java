/* Stand-in for the maker's signing library (cfca.sadk): a form field's name and the value to fill in. */
package cfca.sadk.seal.base.bean.form;

public class FormFieldInfo {

    private final String fieldName;
    private final String fieldValue;

    public FormFieldInfo(String fieldName, String fieldValue) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
