package comum.cadastro.fornecedor;

/**
 * Consulta do CNPJ do fornecedor. A consulta em si é um serviço de fora do sistema e não está
 * aqui; do resultado dela o cadastro usa só as atividades econômicas (CNAE), a principal e as
 * secundárias, que o FornecedorCnae põe na grade.
 */
public class ConsultaCnjp {

    /** Uma atividade econômica do CNPJ: o código CNAE e a sua descrição. */
    public static class Atividade {

        private String codInterno;
        private String text;

        /**
         * Both fields are set only here and there are no setters, so an Atividade never changes
         * after it is built. The code may arrive masked or as bare digits.
         */
        public Atividade(String codInterno, String text) {
            this.codInterno = codInterno;
            this.text = text;
        }

        /** Código CNAE da atividade, com ou sem a máscara ##.##-#-##. */
        public String getCodInterno() {
            return codInterno;
        }

        /** Descrição da atividade. */
        public String getText() {
            return text;
        }
    }
}
