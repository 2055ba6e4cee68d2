/*
 * Holds two parallel arrays that pair top-level eight-digit revenue codes with their display
 * names, exposed through plain getters and setters. The entry at index i of the code array belongs
 * with the entry at index i of the name array, so callers must read both together.
 */
package comum.contabil.abertura.novasreceitas2023;

public class NovasReceitas2023Nivel1 {

    /**
     * Each code keeps two leading digits followed by six zeros; codes starting with 7 or 8 mirror
     * those starting with 1 or 2, for example 11000000 and 71000000, and their names carry the
     * Intra OFSS suffix.
     */
    private String[] receitas1 = new String[]{
            "11000000",
            "12000000",
            "13000000",
            "14000000",
            "15000000",
            "16000000",
            "17000000",
            "19000000",
            "21000000",
            "22000000",
            "23000000",
            "24000000",
            "29000000",
            "71000000",
            "72000000",
            "73000000",
            "74000000",
            "75000000",
            "76000000",
            "77000000",
            "79000000",
            "81000000",
            "82000000",
            "83000000",
            "84000000",
            "89000000"
    };

    /**
     * Must keep the same length (26) and order as receitas1; neither setter checks this, so
     * replacing one array alone breaks the pairing.
     */
    private String[] nomes1 = new String[]{
            "Impostos, Taxas e Contribuições de Melhoria",
            "Contribuições",
            "Receita Patrimonial",
            "Receita Agropecuária",
            "Receita Industrial",
            "Receita de Serviços",
            "Transferências Correntes",
            "Outras Receitas Correntes",
            "Operações de Crédito",
            "Alienação de Bens",
            "Amortização de Empréstimos",
            "Transferências de Capital",
            "Outras Receitas de Capital",
            "Impostos, Taxas e Contribuições de Melhoria - Intra OFSS",
            "Contribuições - Intra OFSS",
            "Receita Patrimonial - Intra OFSS",
            "Receita Agropecuária - Intra OFSS",
            "Receita Industrial - Intra OFSS",
            "Receita de Serviços - Intra OFSS",
            "Transferências Correntes - Intra OFSS",
            "Outras Receitas Correntes - Intra OFSS",
            "Operações de Crédito - Intra OFSS",
            "Alienação de Bens - Intra OFSS",
            "Amortização de Empréstimos - Intra OFSS",
            "Transferências de Capital - Intra OFSS",
            "Outras Receitas de Capital - Intra OFSS"
    };

    public String[] getReceitas1() {
        // Returns the stored array itself, so edits by the caller change this object's data.
        return receitas1;
    }

    public void setReceitas1(String[] receitas1) {
        this.receitas1 = receitas1;
    }

    public String[] getNomes1() {
        return nomes1;
    }

    public void setNomes1(String[] nomes1) {
        this.nomes1 = nomes1;
    }
}
