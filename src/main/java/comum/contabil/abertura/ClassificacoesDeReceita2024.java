package comum.contabil.abertura;

import java.util.HashMap;
import java.util.Map;

public class ClassificacoesDeReceita2024 {

    /**
     * Stays null until setClassificacoesPorNivel has been called at least once.
     */
    private String[] receitas;
    private String[] nomes;
    /**
     * Starts empty, so reading before any level is set gives an empty map rather than null.
     */
    private Map<String, String> classificacoesPorNivel = new HashMap<>();

    /* Acesso e configuracao */
    public Map<String, String> getClassificacoesPorNivel() {
        // Returns the live internal map, not a copy. If a caller adds or removes entries, receitas
        // and nomes no longer match it until setClassificacoesPorNivel runs again.
        return this.classificacoesPorNivel;
    }
    /**
     * Replaces the whole level with a fresh map and rebuilds both arrays from it. A nivel outside
     * 0 to 6 throws AssertionError before any field is assigned, so the previous level stays in
     * place.
     */
    public void setClassificacoesPorNivel(int nivel) {
        classificacoesPorNivel = setClassificacoesDeRecitasDoNivel(nivel);
        // Both arrays come from the same unmodified HashMap, whose key and value views iterate in
        // the same order, so receitas[i] is always the code whose name is nomes[i]. That order is
        // hash order, not numeric order.
        receitas = extraiCodigosReceita(classificacoesPorNivel);
        nomes = extraiNomesReceita(classificacoesPorNivel);
    }

    /* Metodos */
    private Map<String, String> setClassificacoesDeRecitasDoNivel(int nivel) {
        Map<String, String> classificacoesNivel = new HashMap<>();
        switch (nivel) {
            case 0 -> classificacoesNivel = nivel0();
            case 1 -> classificacoesNivel = nivel1();
            case 2 -> classificacoesNivel = nivel2();
            case 3 -> classificacoesNivel = nivel3();
            case 4 -> classificacoesNivel = nivel4();
            case 5 -> classificacoesNivel = nivel5();
            case 6 -> classificacoesNivel = nivel6();
            default -> throw new AssertionError();
        }
        return classificacoesNivel;
    }
    /**
     * Keys are the 8-digit classification codes, always kept as strings so the leading digit and
     * the zero padding are compared as text.
     */
    private String[] extraiCodigosReceita(Map<String, String> classificacoesNivel) {
        return classificacoesNivel.keySet().toArray(String[]::new);
    }
    /**
     * Values line up by position with extraiCodigosReceita only while both read the same map with
     * no change in between.
     */
    private String[] extraiNomesReceita(Map<String, String> classificacoesPorNivel) {
        return classificacoesPorNivel.values().toArray(String[]::new);
    }
    /**
     * Level 0 fixes only the first digit and pads the rest with zeros. Codes starting with 7 and 8
     * are the Intra OFSS counterparts of 1 and 2: 70000000 mirrors 10000000.
     */
    private Map<String, String> nivel0() {
        Map<String, String> classificacoesNivel0 = new HashMap<>();
        classificacoesNivel0.put("10000000", "Receitas Correntes.");
        classificacoesNivel0.put("20000000", "Receitas de Capital.");
        classificacoesNivel0.put("70000000", "Receitas Correntes - Intra OFSS.");
        classificacoesNivel0.put("80000000", "Receitas de Capital - Intra OFSS.");
        return classificacoesNivel0;
    }
    /**
     * Level 1 fixes the first two digits. Each code sits under the level-0 code that shares its
     * first digit, so 13000000 belongs to 10000000. The Intra OFSS rows repeat the 1x and 2x rows
     * with a leading 7 or 8, such as 73000000 for 13000000.
     */
    private Map<String, String> nivel1() {
        Map<String, String> classificacoesNivel1 = new HashMap<>();
        classificacoesNivel1.put("11000000", "Impostos, Taxas e Contribuições de Melhoria.");
        classificacoesNivel1.put("12000000", "Contribuições.");
        classificacoesNivel1.put("13000000", "Receita Patrimonial.");
        classificacoesNivel1.put("14000000", "Receita Agropecuária.");
        classificacoesNivel1.put("15000000", "Receita Industrial.");
        classificacoesNivel1.put("16000000", "Receita de Serviços.");
        classificacoesNivel1.put("17000000", "Transferências Correntes.");
        // No 18000000 or 28000000 is listed, so those prefixes have no level-1 entry.
        classificacoesNivel1.put("19000000", "Outras Receitas Correntes.");
        classificacoesNivel1.put("21000000", "Operações de Crédito.");
        classificacoesNivel1.put("22000000", "Alienação de Bens.");
        classificacoesNivel1.put("23000000", "Amortização de Empréstimos.");
        classificacoesNivel1.put("24000000", "Transferências de Capital.");
        classificacoesNivel1.put("29000000", "Outras Receitas de Capital.");
        classificacoesNivel1.put("71000000", "Impostos, Taxas e Contribuições de Melhoria - Intra OFSS.");
        classificacoesNivel1.put("72000000", "Contribuições - Intra OFSS.");
        classificacoesNivel1.put("73000000", "Receita Patrimonial - Intra OFSS.");
        classificacoesNivel1.put("74000000", "Receita Agropecuária - Intra OFSS.");
        classificacoesNivel1.put("75000000", "Receita Industrial - Intra OFSS.");
        classificacoesNivel1.put("76000000", "Receita de Serviços - Intra OFSS.");
        classificacoesNivel1.put("77000000", "Transferências Correntes - Intra OFSS.");
        classificacoesNivel1.put("79000000", "Outras Receitas Correntes - Intra OFSS.");
        classificacoesNivel1.put("81000000", "Operações de Crédito - Intra OFSS.");
        classificacoesNivel1.put("82000000", "Alienação de Bens - Intra OFSS.");
        classificacoesNivel1.put("83000000", "Amortização de Empréstimos - Intra OFSS.");
        classificacoesNivel1.put("84000000", "Transferências de Capital - Intra OFSS.");
        classificacoesNivel1.put("89000000", "Outras Receitas de Capital - Intra OFSS.");
        return classificacoesNivel1;
    }
    /**
     * Level 2 fixes the first three digits. 11100000 falls under 11000000, which falls under
     * 10000000. Because every code is a map key, repeating a code would silently overwrite the
     * earlier name.
     */
    private Map<String, String> nivel2() {
        Map<String, String> classificacoesNivel2 = new HashMap<>();
        classificacoesNivel2.put("11100000", "Impostos.");
        classificacoesNivel2.put("11200000", "Taxas.");
        classificacoesNivel2.put("11300000", "Contribuição de Melhoria.");
        classificacoesNivel2.put("12100000", "Contribuições Sociais.");
        classificacoesNivel2.put("12200000", "Contribuições Econômicas.");
        classificacoesNivel2.put("12400000", "Contribuição para o Custeio do Serviço de Iluminação Pública.");
        classificacoesNivel2.put("13100000", "Exploração do Patrimônio Imobiliário do Estado.");
        classificacoesNivel2.put("13200000", "Valores Mobiliários.");
        classificacoesNivel2.put("13300000", "Delegação de Serviços Públicos Mediante Concessão, Permissão, Autorização ou Licença.");
        classificacoesNivel2.put("13400000", "Exploração de Recursos Naturais.");
        classificacoesNivel2.put("13500000", "Exploração do Patrimônio Intangível.");
        classificacoesNivel2.put("13600000", "Cessão de Direitos.");
        classificacoesNivel2.put("13900000", "Demais Receitas Patrimoniais.");
        // Some level-2 names repeat their level-1 parent word for word, as 14100000 does with
        // 14000000. Only the code tells the levels apart.
        classificacoesNivel2.put("14100000", "Receita Agropecuária.");
        classificacoesNivel2.put("15100000", "Receita Industrial.");
        classificacoesNivel2.put("16100000", "Serviços Administrativos e Comerciais Gerais.");
        classificacoesNivel2.put("16200000", "Serviços e Atividades Referentes à Navegação e ao Transporte.");
        classificacoesNivel2.put("16300000", "Serviços e Atividades Referentes à Saúde.");
        classificacoesNivel2.put("16400000", "Serviços e Atividades Financeiras.");
        classificacoesNivel2.put("16900000", "Outros Serviços.");
        classificacoesNivel2.put("17100000", "Transferências da União e de suas Entidades.");
        classificacoesNivel2.put("17200000", "Transferências dos Estados e do Distrito Federal e de suas Entidades.");
        classificacoesNivel2.put("17300000", "Transferências dos Municípios e de suas Entidades.");
        classificacoesNivel2.put("17400000", "Transferências de Instituições Privadas.");
        classificacoesNivel2.put("17500000", "Transferências de Outras Instituições Públicas.");
        classificacoesNivel2.put("17600000", "Transferências do Exterior.");
        classificacoesNivel2.put("17900000", "Demais Transferências Correntes.");
        classificacoesNivel2.put("19100000", "Multas Administrativas, Contratuais e Judiciais.");
        classificacoesNivel2.put("19200000", "Indenizações, Restituições e Ressarcimentos.");
        classificacoesNivel2.put("19300000", "Bens, Direitos e Valores Incorporados ao Patrimônio Público.");
        classificacoesNivel2.put("19400000", "Multas e Juros de Mora das Receitas de Capital.");
        classificacoesNivel2.put("19900000", "Demais Receitas Correntes.");
        classificacoesNivel2.put("21100000", "Operações de Crédito - Mercado Interno.");
        classificacoesNivel2.put("21200000", "Operações de Crédito - Mercado Externo.");
        classificacoesNivel2.put("22100000", "Alienação de Bens Móveis.");
        classificacoesNivel2.put("22200000", "Alienação de Bens Imóveis.");
        classificacoesNivel2.put("22300000", "Alienação de Bens Intangíveis.");
        classificacoesNivel2.put("23100000", "Amortização de Empréstimos.");
        classificacoesNivel2.put("24100000", "Transferências da União e de suas Entidades.");
        classificacoesNivel2.put("24200000", "Transferências dos Estados e do Distrito Federal e de suas Entidades.");
        classificacoesNivel2.put("24300000", "Transferências dos Municípios e de suas Entidades.");
        classificacoesNivel2.put("24400000", "Transferências de Instituições Privadas.");
        classificacoesNivel2.put("24500000", "Transferências de Outras Instituições Públicas.");
        classificacoesNivel2.put("24600000", "Transferências do Exterior.");
        classificacoesNivel2.put("24900000", "Demais Transferências de Capital.");
        classificacoesNivel2.put("29100000", "Integralização de Capital Social.");
        classificacoesNivel2.put("29400000", "Resgate de Títulos do Tesouro.");
        classificacoesNivel2.put("29900000", "Demais Receitas de Capital.");
        classificacoesNivel2.put("71100000", "Impostos - Intra OFSS.");
        classificacoesNivel2.put("71200000", "Taxas - Intra OFSS.");
        classificacoesNivel2.put("71300000", "Contribuição de Melhoria - Intra OFSS.");
        classificacoesNivel2.put("72100000", "Contribuições Sociais - Intra OFSS.");
        classificacoesNivel2.put("72200000", "Contribuições Econômicas - Intra OFSS.");
        classificacoesNivel2.put("72400000", "Contribuição para o Custeio do Serviço de Iluminação Pública - Intra OFSS.");
        classificacoesNivel2.put("73100000", "Exploração do Patrimônio Imobiliário do Estado - Intra OFSS.");
        classificacoesNivel2.put("73200000", "Valores Mobiliários - Intra OFSS.");
        classificacoesNivel2.put("73300000", "Delegação de Serviços Públicos Mediante Concessão, Permissão, Autorização ou Licença - Intra OFSS.");
        classificacoesNivel2.put("73400000", "Exploração de Recursos Naturais - Intra OFSS.");
        classificacoesNivel2.put("73500000", "Exploração do Patrimônio Intangível - Intra OFSS.");
        classificacoesNivel2.put("73600000", "Cessão de Direitos - Intra OFSS.");
        classificacoesNivel2.put("73900000", "Demais Receitas Patrimoniais - Intra OFSS.");
        classificacoesNivel2.put("74100000", "Receita Agropecuária - Intra OFSS.");
        classificacoesNivel2.put("75100000", "Receita Industrial - Intra OFSS.");
        classificacoesNivel2.put("76100000", "Serviços Administrativos e Comerciais Gerais - Intra OFSS.");
        classificacoesNivel2.put("76200000", "Serviços e Atividades Referentes à Navegação e ao Transporte - Intra OFSS.");
        classificacoesNivel2.put("76300000", "Serviços e Atividades Referentes à Saúde - Intra OFSS.");
        classificacoesNivel2.put("76400000", "Serviços e Atividades Financeiras - Intra OFSS.");
        classificacoesNivel2.put("76900000", "Outros Serviços - Intra OFSS.");
        // The Intra OFSS block is not a full mirror of 17xxxxxx. Only 77300000, 77500000 and
        // 77900000 exist, and the names differ ("Outras" here against "Demais" at 17900000).
        classificacoesNivel2.put("77300000", "Transferências dos Municípios e de suas Entidades - Intra OFSS.");
        classificacoesNivel2.put("77500000", "Transferências de Outras Instituições Públicas - Intra OFSS.");
        classificacoesNivel2.put("77900000", "Outras Transferências Correntes - Intra OFSS.");
        classificacoesNivel2.put("79100000", "Multas Administrativas, Contratuais e Judiciais - Intra OFSS.");
        classificacoesNivel2.put("79200000", "Indenizações, Restituições e Ressarcimentos - Intra OFSS.");
        classificacoesNivel2.put("79300000", "Bens, Direitos e Valores Incorporados ao Patrimônio Público - Intra OFSS.");
        classificacoesNivel2.put("79400000", "Multas e Juros de Mora das Receitas de Capital - Intra OFSS.");
        classificacoesNivel2.put("79900000", "Demais Receitas Correntes - Intra OFSS.");
        // There is no Intra OFSS counterpart of 21200000 (external market), so 81200000 is absent.
        classificacoesNivel2.put("81100000", "Operações de Crédito - Mercado Interno - Intra OFSS.");
        classificacoesNivel2.put("82100000", "Alienação de Bens Móveis - Intra OFSS.");
        classificacoesNivel2.put("82200000", "Alienação de Bens Imóveis - Intra OFSS.");
        classificacoesNivel2.put("82300000", "Alienação de Bens Intangíveis - Intra OFSS.");
        classificacoesNivel2.put("83100000", "Amortização de Empréstimos - Intra OFSS.");
        // The same partial mirror applies to capital transfers: only 84300000, 84500000 and
        // 84900000 appear.
        classificacoesNivel2.put("84300000", "Transferências dos Municípios e de suas Entidades - Intra OFSS.");
        classificacoesNivel2.put("84500000", "Transferências de Outras Instituições Públicas - Intra OFSS.");
        classificacoesNivel2.put("84900000", "Demais Transferências de Capital - Intra OFSS.");
        classificacoesNivel2.put("89100000", "Integralização de Capital Social - Intra OFSS.");
        classificacoesNivel2.put("89900000", "Demais Receitas de Capital - Intra OFSS.");
        return classificacoesNivel2;
    }
}
