package syriria.xml;

/**
 * Root of an exported document. Its fields are the namespace declarations that the exporters write
 * as attributes of the root element (useAttributeFor and aliasAttribute on xmlns_ns1 ...
 * xsi_schemaLocation), so the prefixes of the element aliases resolve. The court's schema files
 * are not part of this repository: the namespace names below stand in for theirs, one set per
 * exercise year.
 */
public abstract class Documento {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final Attribute xmlns_ns1;
    private final Attribute xmlns_ns2;
    private final Attribute xmlns_ns3;
    private final Attribute xmlns_xsi;
    private final Attribute xsi_schemaLocation;

    /**
     * ns1, ns2 and ns3 name the schema each prefix stands for in this document, for example
     * "generico", "descritor" and "empenho"; raiz is the one of the root element, whose file the
     * schema location points to.
     */
    protected Documento(int id_exercicio, String ns1, String ns2, String ns3, String raiz) {
        xmlns_ns1 = new Attribute(namespace(id_exercicio, ns1));
        xmlns_ns2 = new Attribute(namespace(id_exercicio, ns2));
        xmlns_ns3 = new Attribute(namespace(id_exercicio, ns3));
        xmlns_xsi = new Attribute(XSI);
        // Example: year 2024 and raiz "termoaditivo" give "urn:syriria:2024:termoaditivo
        // termoaditivo.xsd", the namespace-then-file pair that xsi:schemaLocation expects.
        xsi_schemaLocation = new Attribute(namespace(id_exercicio, raiz) + " " + raiz + ".xsd");
    }

    private static String namespace(int id_exercicio, String esquema) {
        // Example: namespace(2024, "empenho") is "urn:syriria:2024:empenho". Another exercise year
        // gives another namespace, so documents of different years never share one.
        return "urn:syriria:" + id_exercicio + ":" + esquema;
    }
}
