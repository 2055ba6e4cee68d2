package comum.contabil.abertura.novasreceitas2023;

/**
 * Holds the second-level revenue codes and their names as parallel arrays. The code at index i is
 * named by nomes2 at the same index, so the two arrays must keep equal length and matching order.
 */
public class NovasReceitas2023Nivel2 {
    /**
     * Eight-digit codes where the first three digits vary and the remaining five are zeros. The
     * first two digits of each code match a first-level code, e.g. 13400000 falls under 13000000.
     * Entries are grouped and ascending by code, except that 72400000 sits at the very end, after
     * 89900000. Its name is likewise last in nomes2, so the pairing holds. Moving it into numeric
     * order means moving its name too. Not every third digit exists under each first-level group,
     * e.g. 77 only has 77300000 and 77500000. A lookup by index arithmetic on the code will not
     * work; search the array instead. Some names repeat across groups, e.g. the transfer entries
     * under 17 and 24. A code is unique here but a name is not, so map from name to code with
     * care.
     */
    private String[] receitas2 = new String[]{
            "11100000",
            "11200000",
            "11300000",

            "12100000", 		//Contribuições Sociais
            "12200000", 		//Contribuições Econômicas
            "12400000", 		//Contribuição para o Custeio do Serviço de Iluminação Pública

            "13100000", 		//Exploração do Patrimônio Imobiliário do Estado
            "13200000", 		//Valores Mobiliários
            "13300000", 		//Delegação de Serviços Públicos Mediante Concessão, Permissão, Autorização ou Licença
            "13400000", 		//Exploração de Recursos Naturais
            "13500000", 		//Exploração do Patrimônio Intangível
            "13600000", 		//Cessão de Direitos
            "13900000", 		//Demais Receitas Patrimoniais

            "14100000", 		//Receita Agropecuária

            "15100000", 		//Receita Industrial

            "16100000", 		//Serviços Administrativos e Comerciais Gerais
            "16200000", 		//Serviços e Atividades Referentes à Navegação e ao Transporte
            "16300000", 		//Serviços e Atividades Referentes à Saúde
            "16400000", 		//Serviços e Atividades Financeiras
            "16900000", 		//Outros Serviços

            "17100000", 		//Transferências da União e de suas Entidades
            "17200000", 		//Transferências dos Estados e do Distrito Federal e de suas Entidades
            "17300000", 		//Transferências dos Municípios e de suas Entidades
            "17400000", 		//Transferências de Instituições Privadas
            "17500000", 		//Transferências de Outras Instituições Públicas
            "17900000", 		//Demais Transferências Correntes

            "19100000", 		//Multas Administrativas, Contratuais e Judiciais
            "19200000", 		//Indenizações, Restituições e Ressarcimentos
            "19300000", 		//Bens, Direitos e Valores Incorporados ao Patrimônio Público
            "19400000", 		//Multas e Juros de Mora das Receitas de Capital
            "19900000", 		//Demais Receitas Correntes

            "21100000", 		//Operações de Crédito - Mercado Interno
            "21200000", 		//Operações de Crédito - Mercado Externo

            "22100000", 		//Alienação de Bens Móveis
            "22200000", 		//Alienação de Bens Imóveis
            "22300000", 		//Alienação de Bens Intangíveis

            "23100000", 		//Amortização de Empréstimos

            "24100000", 		//Transferências da União e de suas Entidades
            "24200000", 		//Transferências dos Estados e do Distrito Federal e de suas Entidades
            "24300000", 		//Transferências dos Municípios e de suas Entidades
            "24400000", 		//Transferências de Instituições Privadas
            "24500000", 		//Transferências de Outras Instituições Públicas
            "24600000", 		//Transferências do Exterior
            "24900000", 		//Demais Transferências de Capital

            "29100000", 		//Integralização de Capital Social
            "29400000", 		//Resgate de Títulos do Tesouro
            "29900000",			//Demais Receitas de Capital

            "71100000", 		//Impostos Intra OFSS
            "71200000", 		//Taxas Intra OFSS
            "71300000", 		//Contribuição de Melhoria Intra OFSS

            "72100000", 		//Contribuições Sociais Intra OFSS
            "72200000", 		//Contribuições Econômicas Intra OFSS

            "73100000", 		//Exploração do Patrimônio Imobiliário do Estado Intra OFSS
            "73200000", 		//Valores Mobiliários Intra OFSS
            "73300000", 		//Delegação de Serviços Públicos Mediante Concessão, Permissão, Autorização ou Licença Intra OFSS
            "73400000", 		//Exploração de Recursos Naturais Intra OFSS
            "73500000", 		//Exploração do Patrimônio Intangível Intra OFSS
            "73600000", 		//Cessão de Direitos Intra OFSS
            "73900000", 		//Demais Receitas Patrimoniais Intra OFSS

            "74100000", 		//Receita Agropecuária Intra OFSS

            "75100000", 		//Receita Industrial Intra OFSS

            "76100000", 		//Serviços Administrativos e Comerciais Gerais Intra OFSS
            "76200000", 		//Serviços e Atividades Referentes à Navegação e ao Transporte Intra OFSS
            "76300000", 		//Serviços e Atividades Referentes à Saúde Intra OFSS
            "76400000", 		//Serviços e Atividades Financeiras Intra OFSS
            "76900000", 		//Outros Serviços Intra OFSS

            "77300000", 		//Transferências dos Municípios e de suas Entidades Intra OFSS

            "77500000", 		//Transferências de Outras Instituições Públicas Intra OFSS

            "79100000", 		//Multas Administrativas, Contratuais e Judiciais Intra OFSS
            "79200000", 		//Indenizações, Restituições e Ressarcimentos Intra OFSS
            "79300000", 		//Bens, Direitos e Valores Incorporados ao Patrimônio Público Intra OFSS
            "79400000", 		//Multas e Juros de Mora das Receitas de Capital Intra OFSS
            "79900000", 		//Demais Receitas Correntes Intra OFSS

            "81100000", 		//Operações de Crédito - Mercado Interno Intra OFSS

            "82100000", 		//Alienação de Bens Móveis Intra OFSS
            "82200000", 		//Alienação de Bens Imóveis Intra OFSS
            "82300000", 		//Alienação de Bens Intangíveis Intra OFSS

            "83100000", 		//Amortização de Empréstimos Intra OFSS

            "84300000", 		//Transferências dos Municípios e de suas Entidades Intra OFSS
            "84500000", 		//Transferências de Outras Instituições Públicas Intra OFSS
            "84900000", 		//Demais Transferências de Capital Intra OFSS

            "89100000", 		//Integralização de Capital Social Intra OFSS
            "89900000",			//Demais Receitas de Capital Intra OFSS
            "72400000",			//Contribuicão para o Custeio do Serviço de Iluminação Pública Intra OFSS
    };

    /**
     * Parallel to receitas2, entry for entry, including the final Iluminação Pública Intra OFSS
     * name that pairs with 72400000. Names of codes starting with 7 or 8 end in " - Intra OFSS".
     * The same transfer and Intra OFSS names appear under more than one code, so a name alone does
     * not identify a single code.
     */
    private String[] nomes2 = new String[]{
            "Impostos",
            "Taxas",
            "Contribuição de Melhoria",

            "Contribuições Sociais",
            "Contribuições Econômicas",
            "Contribuição para o Custeio do Serviço de Iluminação Pública",

            "Exploração do Patrimônio Imobiliário do Estado",
            "Valores Mobiliários",
            "Delegação de Serviços Públicos Mediante Concessão, Permissão, Autorização ou Licença",
            "Exploração de Recursos Naturais",
            "Exploração do Patrimônio Intangível",
            "Cessão de Direitos",
            "Demais Receitas Patrimoniais",

            "Receita Agropecuária",

            "Receita Industrial",

            "Serviços Administrativos e Comerciais Gerais",
            "Serviços e Atividades Referentes à Navegação e ao Transporte",
            "Serviços e Atividades Referentes à Saúde",
            "Serviços e Atividades Financeiras",
            "Outros Serviços",

            "Transferências da União e de suas Entidades",
            "Transferências dos Estados e do Distrito Federal e de suas Entidades",
            "Transferências dos Municípios e de suas Entidades",
            "Transferências de Instituições Privadas",
            "Transferências de Outras Instituições Públicas",
            "Demais Transferências Correntes",

            "Multas Administrativas, Contratuais e Judiciais",
            "Indenizações, Restituições e Ressarcimentos",
            "Bens, Direitos e Valores Incorporados ao Patrimônio Público",
            "Multas e Juros de Mora das Receitas de Capital",
            "Demais Receitas Correntes",

            "Operações de Crédito - Mercado Interno",
            "Operações de Crédito - Mercado Externo",

            "Alienação de Bens Móveis",
            "Alienação de Bens Imóveis",
            "Alienação de Bens Intangíveis",

            "Amortização de Empréstimos",

            "Transferências da União e de suas Entidades",
            "Transferências dos Estados e do Distrito Federal e de suas Entidades",
            "Transferências dos Municípios e de suas Entidades",
            "Transferências de Instituições Privadas",
            "Transferências de Outras Instituições Públicas",
            "Transferências do Exterior",
            "Demais Transferências de Capital",

            "Integralização de Capital Social",
            "Resgate de Títulos do Tesouro",
            "Demais Receitas de Capital",

            "Impostos - Intra OFSS",
            "Taxas - Intra OFSS",
            "Contribuição de Melhoria - Intra OFSS",

            "Contribuições Sociais - Intra OFSS",
            "Contribuições Econômicas - Intra OFSS",

            "Exploração do Patrimônio Imobiliário do Estado - Intra OFSS",
            "Valores Mobiliários - Intra OFSS",
            "Delegação de Serviços Públicos Mediante Concessão, Permissão, Autorização ou Licença - Intra OFSS",
            "Exploração de Recursos Naturais - Intra OFSS",
            "Exploração do Patrimônio Intangível - Intra OFSS",
            "Cessão de Direitos - Intra OFSS",
            "Demais Receitas Patrimoniais - Intra OFSS",

            "Receita Agropecuária - Intra OFSS",

            "Receita Industrial - Intra OFSS",

            "Serviços Administrativos e Comerciais Gerais - Intra OFSS",
            "Serviços e Atividades Referentes à Navegação e ao Transporte - Intra OFSS",
            "Serviços e Atividades Referentes à Saúde - Intra OFSS",
            "Serviços e Atividades Financeiras - Intra OFSS",
            "Outros Serviços - Intra OFSS",

            "Transferências dos Municípios e de suas Entidades - Intra OFSS",

            "Transferências de Outras Instituições Públicas - Intra OFSS",

            "Multas Administrativas, Contratuais e Judiciais - Intra OFSS",
            "Indenizações, Restituições e Ressarcimentos - Intra OFSS",
            "Bens, Direitos e Valores Incorporados ao Patrimônio Público - Intra OFSS",
            "Multas e Juros de Mora das Receitas de Capital - Intra OFSS",
            "Demais Receitas Correntes - Intra OFSS",

            "Operações de Crédito - Mercado Interno - Intra OFSS",

            "Alienação de Bens Móveis - Intra OFSS",
            "Alienação de Bens Imóveis - Intra OFSS",
            "Alienação de Bens Intangíveis - Intra OFSS",

            "Amortização de Empréstimos - Intra OFSS",

            "Transferências dos Municípios e de suas Entidades - Intra OFSS",
            "Transferências de Outras Instituições Públicas - Intra OFSS",
            "Demais Transferências de Capital - Intra OFSS",

            "Integralização de Capital Social - Intra OFSS",
            "Demais Receitas de Capital - Intra OFSS",
            "Contribuição para o Custeio do Serviço de Iluminação Pública - Intra OFSS"
    };

    /**
     * Returns the held array itself. Changes a caller makes to its elements are seen by every
     * later call on this instance.
     */
    public String[] getReceitas2() {
        return receitas2;
    }

    /**
     * Replaces the codes without checking that the new array still has the same length and order
     * as nomes2. Callers must keep both arrays aligned, or index-based pairing breaks or runs past
     * the end of the shorter array.
     */
    public void setReceitas2(String[] receitas2) {
        this.receitas2 = receitas2;
    }

    /**
     * Returns the held array itself, not a copy. Edits to it alter the names this instance pairs
     * with receitas2.
     */
    public String[] getNomes2() {
        return nomes2;
    }

    /**
     * Replaces the names without any length or order check against receitas2. Supply a matching
     * array, or set both arrays together.
     */
    public void setNomes2(String[] nomes2) {
        this.nomes2 = nomes2;
    }
}
