package syriria.ajuste.xml;

import componente.Util;

public class UtilSyriria {

    /**
     * The CPF/CNPJ rule of the exported documents: cpfCnpj holds digits only, and is valid when it
     * is a valid CPF (11 digits) or a valid CNPJ (14 digits). Any other length is invalid.
     */
    public static boolean validarCpfCnpj(String cpfCnpj) {
        if (cpfCnpj == null) {
            return false;
        }
        // Length alone decides which check runs. For example, a formatted CPF such as
        // 123.456.789-01 has 14 characters, so it is passed to cnpjValido.
        if (cpfCnpj.length() == 11) {
            return Util.cpfValido(cpfCnpj);
        }
        // An empty string and any other length return false.
        return cpfCnpj.length() == 14 && Util.cnpjValido(cpfCnpj);
    }
}
