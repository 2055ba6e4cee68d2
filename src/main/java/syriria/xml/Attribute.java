package syriria.xml;

/**
 * A value that the exporters write as an XML attribute rather than as a child element: the
 * exporters name the fields of this type in useAttributeFor, and AttributeConverter gives their
 * text.
 */
public class Attribute {

    /**
     * Final, so the text is fixed at construction and a document's root attributes cannot change
     * afterwards.
     */
    private final String value;

    public Attribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
