package syriria.xml;

import com.thoughtworks.xstream.converters.SingleValueConverter;

/**
 * Writes an Attribute as its plain text. XStream puts a field in an attribute only when its type
 * has a single-value converter, so every exporter registers this one.
 */
public class AttributeConverter implements SingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        // Exact class match, so subclasses of Attribute are not handled by this converter.
        return Attribute.class.equals(type);
    }

    @Override
    public String toString(Object obj) {
        return obj == null ? null : ((Attribute) obj).getValue();
    }

    @Override
    public Object fromString(String str) {
        // Used only when XStream reads XML back. Any string, null included, becomes an Attribute.
        return new Attribute(str);
    }
}
