/* Stand-in for the maker's signing library (cfca.sadk): the annotations to add. */
package cfca.sadk.seal.base.bean.annotation;

import java.util.ArrayList;

public class AnnotationList extends ArrayList<Annotation> {

    private static final long serialVersionUID = 1L;
}
