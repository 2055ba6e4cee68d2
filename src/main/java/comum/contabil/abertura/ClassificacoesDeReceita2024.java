/*
 * Serves a fixed table of eight-digit revenue classification codes, each mapped to a Portuguese
 * description, one level at a time for levels 0 to 6. A caller passes a level number to
 * setClassificacoesPorNivel, which routes it through a switch to one of the nivelN builders,
 * stores the newly built map and copies its keys and its values into two parallel arrays.
 * getClassificacoesPorNivel then returns the map stored by the last successful call, or an empty
 * map if none has run. The data nests by prefix: each deeper level sets further digits of the
 * code, so zeroing a key's trailing digits leads to its parent at a shallower level.
 */
package comum.contabil.abertura;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance owns its map and arrays, and every builder creates new maps from literals on each
 * call, so two instances that load the same level hold equal but separate maps. The object can be
 * used right after construction: the getter returns the initial empty map, while receitas and
 * nomes stay null until a level has been loaded.
 */
public class ClassificacoesDeReceita2024 {

    /**
     * Codes of the level loaded last, in the key iteration order of the stored HashMap, which is
     * not numeric code order. The array is replaced as a whole on each successful load rather than
     * extended, so it never mixes codes from two levels; after level 0 it holds the four top-level
     * codes, and after level 6 it has length zero.
     */
    private String[] receitas;
    /**
     * Descriptions of the level loaded last, copied from the values view of the same map right
     * after the codes are taken. Both views of one unchanged HashMap walk its entries in the same
     * order, so nomes[i] describes receitas[i]. Unlike codes, descriptions repeat: at level 3,
     * "17230000" and "17310000" carry the same text, so a search of this array for a name can
     * match several positions.
     */
    private String[] nomes;
    /**
     * Starts as an empty map so the getter never returns null, even before any level is loaded. A
     * successful load swaps in a new map instead of clearing and refilling this one, so a map
     * returned earlier by the getter keeps the entries of its own level and is untouched by later
     * loads.
     */
    private Map<String, String> classificacoesPorNivel = new HashMap<>();

    /* Acesso e configuracao */
    public Map<String, String> getClassificacoesPorNivel() {
        // Hands out the stored map itself, not a copy. Entries a caller puts or removes show up in
        // later calls to this getter, but not in receitas or nomes, which were copied at load
        // time, and they are lost at the next load because that replaces the map. Iteration
        // follows HashMap hashing, so callers that need codes in ascending order must sort the
        // keys themselves.
        return this.classificacoesPorNivel;
    }
    /**
     * Accepts only 0 to 6. For any other number the helper throws AssertionError before any field
     * is assigned, so the map and both arrays still describe the previously loaded level. Loading
     * the same level again rebuilds its map from scratch instead of reusing the stored one, and
     * level 6 loads without error but leaves the map empty.
     */
    public void setClassificacoesPorNivel(int nivel) {
        // The map must be stored before the two array steps, because they read this field rather
        // than a local result; reversing the order would fill receitas and nomes from the previous
        // level's map, or from the initial empty map on the first call.
        classificacoesPorNivel = setClassificacoesDeRecitasDoNivel(nivel);
        // The array length equals the size of the loaded map: 4 for level 0, 26 for level 1 and 0
        // for level 6.
        receitas = extraiCodigosReceita(classificacoesPorNivel);
        // Runs on the same map directly after the codes, with nothing put or removed in between,
        // which keeps the two arrays index-aligned; with level 0 loaded, whichever index holds
        // "10000000" in receitas holds "Receitas Correntes." in nomes.
        nomes = extraiNomesReceita(classificacoesPorNivel);
    }

    /* Metodos */
    private Map<String, String> setClassificacoesDeRecitasDoNivel(int nivel) {
        // This empty map is a placeholder only: every accepted case overwrites the variable with
        // its builder's result and the default case throws, so the map created here is never
        // returned.
        Map<String, String> classificacoesNivel = new HashMap<>();
        // Arrow-form cases do not fall through, so exactly one builder runs per call and no break
        // statements are needed; adding a level means adding one case and one builder, while the
        // default keeps guarding every other number.
        switch (nivel) {
            // Nothing is cached between calls: each case calls its builder anew, so every load of
            // a level builds a new map from the literals.
            case 0 -> classificacoesNivel = nivel0();
            case 1 -> classificacoesNivel = nivel1();
            case 2 -> classificacoesNivel = nivel2();
            case 3 -> classificacoesNivel = nivel3();
            case 4 -> classificacoesNivel = nivel4();
            case 5 -> classificacoesNivel = nivel5();
            // Level 6 is accepted like the others, so the absence of an exception does not mean
            // any codes were found; when level 6 is possible, callers should check the resulting
            // map for emptiness.
            case 6 -> classificacoesNivel = nivel6();
            // Negative numbers and anything above 6, such as -1 or 7, land here. AssertionError
            // extends Error, not Exception, so a catch block for Exception will not stop it, and
            // it is created with no message, which leaves the stack trace as the only clue; a
            // level taken from outside input should be range-checked before the call.
            default -> throw new AssertionError();
        }
        // The returned map is new on every call and not referenced anywhere else yet, so the
        // caller may keep or change it without affecting later builds.
        return classificacoesNivel;
    }
    private String[] extraiCodigosReceita(Map<String, String> classificacoesNivel) {
        // toArray with a generator yields a String[] sized exactly to the key set, with no
        // trailing null slots. Codes stay eight-character strings, so the level structure can be
        // tested with prefix checks: "11145110".startsWith("1114") places it under "11140000".
        return classificacoesNivel.keySet().toArray(String[]::new);
    }
    private String[] extraiNomesReceita(Map<String, String> classificacoesPorNivel) {
        // Built from values(), which, unlike keySet(), may hold the same string more than once;
        // the array keeps those duplicates, one per code, and its length always equals that of the
        // code array taken from the same map.
        return classificacoesPorNivel.values().toArray(String[]::new);
    }
    /**
     * Level 0 has four entries, each a single significant leading digit followed by seven zeros.
     * Each key in the deeper levels begins with one of these four digits, so a code's top-level
     * group is its first character plus seven zeros: "11145110" belongs to "10000000" and
     * "84310000" to "80000000".
     */
    private Map<String, String> nivel0() {
        Map<String, String> classificacoesNivel0 = new HashMap<>();
        // HashMap.put replaces the earlier value when a key repeats and raises no error, so adding
        // a code that already exists in any of these builders silently overwrites its description
        // instead of failing; the entry count then stays the same.
        classificacoesNivel0.put("10000000", "Receitas Correntes.");
        classificacoesNivel0.put("20000000", "Receitas de Capital.");
        // The codes led by 7 and 8 pair with those led by 1 and 2: "70000000" matches "10000000"
        // and "80000000" matches "20000000", with the partner's text repeated plus " - Intra
        // OFSS.". Deeper levels keep this pairing on the first digit while the remaining seven
        // digits stay the same.
        classificacoesNivel0.put("70000000", "Receitas Correntes - Intra OFSS.");
        classificacoesNivel0.put("80000000", "Receitas de Capital - Intra OFSS.");
        return classificacoesNivel0;
    }
    /**
     * Level 1 sets the second digit, and each of its 26 keys keeps the first digit of a level-0
     * key, e.g. "12000000" under "10000000". Second digits are not contiguous: there is no
     * "18000000" or "78000000", so valid codes cannot be produced by counting digits and have to
     * be looked up in these maps.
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
        // The second digit 9 holds its parent's catch-all group here and again at "29000000";
        // similar "Outros", "Outras" or "Demais" entries sit on a 9 at deeper levels too, though
        // nothing in the code checks this.
        classificacoesNivel1.put("19000000", "Outras Receitas Correntes.");
        // The capital groups under "20000000" use second digits 1 to 4 and 9 only; a lookup for an
        // absent key such as "25000000" makes Map.get return null rather than throw.
        classificacoesNivel1.put("21000000", "Operações de Crédito.");
        classificacoesNivel1.put("22000000", "Alienação de Bens.");
        classificacoesNivel1.put("23000000", "Amortização de Empréstimos.");
        classificacoesNivel1.put("24000000", "Transferências de Capital.");
        classificacoesNivel1.put("29000000", "Outras Receitas de Capital.");
        // At this level every key led by 1 or 2 has a partner led by 7 or 8 with the same second
        // digit, from "71000000" for "11000000" through "89000000" for "29000000", thirteen pairs
        // in all. Deeper levels break this, so partner lookups must check that the key exists.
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
     * Level 2 sets the third digit, so each key extends a level-1 key by one digit: "11100000"
     * sits under "11000000". Intra partners are incomplete from here on: "17100000" has no
     * "77100000", "21200000" has no "81200000" and "29400000" has no "89400000", so swapping the
     * first digit of a code can yield a key absent from the map.
     */
    private Map<String, String> nivel2() {
        Map<String, String> classificacoesNivel2 = new HashMap<>();
        classificacoesNivel2.put("11100000", "Impostos.");
        classificacoesNivel2.put("11200000", "Taxas.");
        classificacoesNivel2.put("11300000", "Contribuição de Melhoria.");
        // Third digits skip values within a group: under "12000000" they are 1, 2 and 4, with no
        // "12300000".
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
        // A child can repeat its parent's description word for word: "14100000" and "14000000"
        // both read "Receita Agropecuária.", as do "15100000" and "15000000", so a description
        // alone does not reveal the level it came from.
        classificacoesNivel2.put("14100000", "Receita Agropecuária.");
        classificacoesNivel2.put("15100000", "Receita Industrial.");
        classificacoesNivel2.put("16100000", "Serviços Administrativos e Comerciais Gerais.");
        classificacoesNivel2.put("16200000", "Serviços e Atividades Referentes à Navegação e ao Transporte.");
        classificacoesNivel2.put("16300000", "Serviços e Atividades Referentes à Saúde.");
        classificacoesNivel2.put("16400000", "Serviços e Atividades Financeiras.");
        classificacoesNivel2.put("16900000", "Outros Serviços.");
        // Within the current-transfer group the third digit picks the source named in the text,
        // and the capital-transfer group "24000000" reuses the same digits for the same sources:
        // "17100000" and "24100000" carry identical descriptions, and both "17300000" and
        // "24300000" name the municipalities.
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
        // The capital catch-all group "29000000" has children on third digits 1, 4 and 9 only,
        // leaving 2, 3 and 5 to 8 unused.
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
        // The intra transfer groups keep only some sources: under "77000000" the third digits are
        // 3, 5 and 9, and under "84000000" likewise 3, 5 and 9.
        classificacoesNivel2.put("77300000", "Transferências dos Municípios e de suas Entidades - Intra OFSS.");
        classificacoesNivel2.put("77500000", "Transferências de Outras Instituições Públicas - Intra OFSS.");
        // Partner descriptions may differ beyond the suffix: "17900000" reads "Demais
        // Transferências Correntes." while "77900000" reads "Outras Transferências Correntes -
        // Intra OFSS.", so an intra description cannot be built by appending the suffix to its
        // partner's text and must be read from the map.
        classificacoesNivel2.put("77900000", "Outras Transferências Correntes - Intra OFSS.");
        classificacoesNivel2.put("79100000", "Multas Administrativas, Contratuais e Judiciais - Intra OFSS.");
        classificacoesNivel2.put("79200000", "Indenizações, Restituições e Ressarcimentos - Intra OFSS.");
        classificacoesNivel2.put("79300000", "Bens, Direitos e Valores Incorporados ao Patrimônio Público - Intra OFSS.");
        classificacoesNivel2.put("79400000", "Multas e Juros de Mora das Receitas de Capital - Intra OFSS.");
        classificacoesNivel2.put("79900000", "Demais Receitas Correntes - Intra OFSS.");
        // Only the internal-market credit group has an intra partner at this level: "81100000"
        // mirrors "21100000", while "21200000" has none.
        classificacoesNivel2.put("81100000", "Operações de Crédito - Mercado Interno - Intra OFSS.");
        classificacoesNivel2.put("82100000", "Alienação de Bens Móveis - Intra OFSS.");
        classificacoesNivel2.put("82200000", "Alienação de Bens Imóveis - Intra OFSS.");
        classificacoesNivel2.put("82300000", "Alienação de Bens Intangíveis - Intra OFSS.");
        classificacoesNivel2.put("83100000", "Amortização de Empréstimos - Intra OFSS.");
        classificacoesNivel2.put("84300000", "Transferências dos Municípios e de suas Entidades - Intra OFSS.");
        classificacoesNivel2.put("84500000", "Transferências de Outras Instituições Públicas - Intra OFSS.");
        classificacoesNivel2.put("84900000", "Demais Transferências de Capital - Intra OFSS.");
        classificacoesNivel2.put("89100000", "Integralização de Capital Social - Intra OFSS.");
        classificacoesNivel2.put("89900000", "Demais Receitas de Capital - Intra OFSS.");
        return classificacoesNivel2;
    }

	/**
	 * Level 3 sets the fourth digit; "11140000" sits under "11100000", which sits under "11000000"
	 * and "10000000". Fourth digits start wherever the data needs: the first key under "11100000"
	 * is "11120000", with no "11110000", so a parent's first child cannot be assumed to end in 1.
	 */
	private Map<String, String> nivel3() {
		Map<String, String> classificacoesNivel3 = new HashMap<String, String>();
		classificacoesNivel3.put("11120000", "Impostos sobre o Patrimônio.");
		classificacoesNivel3.put("11130000", "Impostos sobre a Renda e Proventos de Qualquer Natureza.");
		classificacoesNivel3.put("11140000", "Impostos sobre a Produção e Circulação de Mercadorias e Serviços.");
		// A fourth digit of 9 often holds an "Outros", "Outras" or "Demais" entry, as here and at
		// "12190000", "13290000" and "13990000"; this is a pattern of the data, not something the
		// code enforces.
		classificacoesNivel3.put("11190000", "Outros Impostos.");
		classificacoesNivel3.put("11210000", "Taxas pelo Exercício do Poder de Polícia.");
		classificacoesNivel3.put("11220000", "Taxas pela Prestação de Serviços.");
		classificacoesNivel3.put("11310000", "Contribuição de Melhoria.");
		classificacoesNivel3.put("12150000",
				"Contribuições para Regimes Próprios de Previdência e Sistema de Proteção Social.");
		classificacoesNivel3.put("12160000", "Contribuição para Fundos de Assistência Médica.");
		classificacoesNivel3.put("12190000", "Outras Contribuições Sociais.");
		classificacoesNivel3.put("12210000", "Outras Contribuições Econômicas.");
		classificacoesNivel3.put("12410000", "Contribuição para o Custeio do Serviço de Iluminação Pública.");
		classificacoesNivel3.put("13110000", "Exploração do Patrimônio Imobiliário do Estado.");
		// Under "13200000" the fourth digit runs 1, 2, 3 and then jumps to 9, leaving 4 to 8
		// unused.
		classificacoesNivel3.put("13210000", "Juros e Correções Monetárias.");
		classificacoesNivel3.put("13220000", "Dividendos.");
		classificacoesNivel3.put("13230000", "Participações.");
		classificacoesNivel3.put("13290000", "Outros Valores Mobiliários.");
		classificacoesNivel3.put("13390000", "Demais Delegações de Serviços Públicos.");
		classificacoesNivel3.put("13490000", "Outras Delegações para Exploração de Recursos Naturais.");
		classificacoesNivel3.put("13510000", "Exploração do Patrimônio Intangível.");
		classificacoesNivel3.put("13610000", "Cessão de Direitos.");
		classificacoesNivel3.put("13990000", "Outras Receitas Patrimoniais.");
		classificacoesNivel3.put("14110000", "Receita Agropecuária.");
		classificacoesNivel3.put("15110000", "Receita Industrial.");
		classificacoesNivel3.put("16110000", "Serviços Administrativos e Comerciais Gerais.");
		classificacoesNivel3.put("16210000", "Serviços e Atividades Referentes à Navegação e ao Transporte.");
		classificacoesNivel3.put("16310000", "Serviços Hospitalares.");
		classificacoesNivel3.put("16320000", "Serviços de Assistência à Saúde de Servidores Civis e Militares.");
		classificacoesNivel3.put("16410000", "Serviços e Atividades Financeiras.");
		classificacoesNivel3.put("16990000", "Outros Serviços.");
		// The fourth digit carries no single meaning across groups: the FNDE entry is "17140000"
		// among current transfers but "24120000" among capital ones, where "17120000" is a
		// compensation entry instead.
		classificacoesNivel3.put("17110000", "Transferências Decorrentes de Participação na Receita da União.");
		classificacoesNivel3.put("17120000",
				"Transferências das Compensações Financeiras pela Exploração de Recursos Naturais.");
		classificacoesNivel3.put("17130000", "Transferências de Recursos do Sistema Único de Saúde - SUS .");
		classificacoesNivel3.put("17140000",
				"Transferências de Recursos do Fundo Nacional do Desenvolvimento da Educação - FNDE? .");
		classificacoesNivel3.put("17150000",
				"Transferências de Recursos de Complementação da União ao Fundo de Manutenção e Desenvolvimento da Educação Básica e de Valorização dos Profissionais da Educação - FUNDEB .");
		classificacoesNivel3.put("17160000", "Transferências de Recursos do Fundo Nacional de Assistência Social - FNAS .");
		classificacoesNivel3.put("17170000", "Transferências de Convênios da União e de Suas Entidades.");
		classificacoesNivel3.put("17190000", "Outras Transferências de Recursos da União e de suas Entidades.");
		classificacoesNivel3.put("17210000", "Participação na Receita dos Estados e Distrito Federal.");
		classificacoesNivel3.put("17220000",
				"Transferências das Compensações Financeiras pela Exploração de Recursos Naturais .");
		// The same description sits under two keys here, "17230000" and "17310000", and again at
		// level 4 under "17235000", "17315000" and "24215000"; a lookup from description to code
		// must expect several matches and cannot stop at the first.
		classificacoesNivel3.put("17230000", "Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel3.put("17240000", "Transferências de Convênios dos Estados e DF e de Suas Entidades.");
		classificacoesNivel3.put("17290000", "Outras Transferências dos Estados e Distrito Federal.");
		classificacoesNivel3.put("17310000", "Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel3.put("17320000", "Transferências de Convênios dos Municípios e de Suas Entidades.");
		classificacoesNivel3.put("17390000", "Outras Transferências dos Municípios.");
		classificacoesNivel3.put("17410000", "Transferências de Instituições Privadas.");
		classificacoesNivel3.put("17510000",
				"Transferências de Recursos do Fundo de Manutenção e Desenvolvimento da Educação Básica e de Valorização dos Profissionais da Educação - FUNDEB.");
		classificacoesNivel3.put("17590000", "Demais Transferências de Outras Instituições Públicas.");
		classificacoesNivel3.put("17610000", "Transferências do Exterior .");
		// Transfers from individuals and unidentified deposits take fourth digits 1 and 2 under
		// "17900000", and the capital side repeats them as "24910000" and "24920000".
		classificacoesNivel3.put("17910000", "Transferências de Pessoas Físicas.");
		classificacoesNivel3.put("17920000", "Transferências Provenientes de Depósitos Não Identificados.");
		classificacoesNivel3.put("17990000", "Outras Transferências Correntes.");
		classificacoesNivel3.put("19110000", "Multas Administrativas, Contratuais e Judiciais.");
		classificacoesNivel3.put("19210000", "Indenizações.");
		classificacoesNivel3.put("19220000", "Restituições.");
		classificacoesNivel3.put("19230000", "Ressarcimentos.");
		classificacoesNivel3.put("19310000", "Bens, Direitos e Valores Incorporados ao Patrimônio Público.");
		classificacoesNivel3.put("19410000", "Multas e Juros de Mora das Alienações de Bens Móveis .");
		classificacoesNivel3.put("19420000", "Multas e Juros de Mora das Alienações de Bens Imóveis.");
		classificacoesNivel3.put("19430000", "Multas e Juros de Mora das Alienações de Bens Intangíveis.");
		classificacoesNivel3.put("19440000", "Multas e Juros de Mora das Amortizações de Empréstimos.");
		classificacoesNivel3.put("19490000", "Multas e Juros de Mora de Outras Receitas de Capital.");
		classificacoesNivel3.put("19990000", "Outras Receitas Correntes.");
		// Contract-based credit entries take fourth digit 2 and the rest take 9, with no 1 under
		// either market: "21120000" and "21190000" internal, "21220000" and "21290000" external.
		classificacoesNivel3.put("21120000", "Operações de Crédito Contratuais - Mercado Interno.");
		classificacoesNivel3.put("21190000", "Outras Operações de Crédito - Mercado Interno.");
		classificacoesNivel3.put("21220000", "Operações de Crédito Contratuais - Mercado Externo.");
		classificacoesNivel3.put("21290000", "Outras Operações de Crédito - Mercado Externo.");
		classificacoesNivel3.put("22110000", "Alienação de Títulos, Valores Mobiliários e Aplicações Congêneres.");
		classificacoesNivel3.put("22120000", "Alienação de Estoques.");
		classificacoesNivel3.put("22130000", "Alienação de Bens Móveis e Semoventes.");
		classificacoesNivel3.put("22210000", "Alienação de Bens Imóveis.");
		classificacoesNivel3.put("22310000", "Alienação de Bens Intangíveis.");
		classificacoesNivel3.put("23110000", "Amortização de Empréstimos.");
		classificacoesNivel3.put("24110000", "Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel3.put("24120000", "Transferências de Recursos do Fundo Nacional do Desenvolvimento da Educação - FNDE .");
		classificacoesNivel3.put("24130000", "Transferências de Recursos do Fundo Nacional de Assistência Social - FNAS .");
		classificacoesNivel3.put("24140000", "Transferências de Convênios da União e de suas Entidades .");
		classificacoesNivel3.put("24190000", "Outras Transferências de Recursos da União e de suas Entidades.");
		classificacoesNivel3.put("24210000", "Transferências de Recursos do Sistema Único de Saúde - SUS dos Estados e DF.");
		classificacoesNivel3.put("24220000", "Transferências de Convênios dos Estados e DF e de Suas Entidades .");
		classificacoesNivel3.put("24290000", "Outras Transferências de Recursos dos Estados.");
		classificacoesNivel3.put("24310000", "Transferências de Recursos do Sistema Único de Saúde - SUS dos Municípios .");
		classificacoesNivel3.put("24320000", "Transferências de Convênios dos Municípios e de Suas Entidades .");
		classificacoesNivel3.put("24390000", "Outras Transferências dos Municípios.");
		classificacoesNivel3.put("24410000", "Transferências de Instituições Privadas.");
		classificacoesNivel3.put("24510000", "Transferências de Outras Instituições Públicas.");
		classificacoesNivel3.put("24610000", "Transferências do Exterior.");
		classificacoesNivel3.put("24910000", "Transferências de Pessoas Físicas.");
		classificacoesNivel3.put("24920000", "Transferências Provenientes de Depósitos Não Identificados.");
		classificacoesNivel3.put("24990000", "Outras Transferências de Capital .");
		classificacoesNivel3.put("29110000", "Integralização de Capital Social.");
		classificacoesNivel3.put("29410000", "Resgate de Títulos do Tesouro.");
		classificacoesNivel3.put("29990000", "Outras Receitas de Capital.");
		// From here every key leads with 7 or 8 and repeats a 1 or 2 key's remaining digits, but
		// many 1 or 2 keys have no partner; "17110000" and "17210000", for example, have none,
		// since "77000000" only has sources 3, 5 and 9.
		classificacoesNivel3.put("71120000", "Impostos sobre o Patrimônio - Intra OFSS.");
		classificacoesNivel3.put("71130000", "Impostos sobre a Renda e Proventos de Qualquer Natureza - Intra OFSS.");
		classificacoesNivel3.put("71140000", "Impostos sobre a Produção e Circulação de Mercadorias e Serviços - Intra OFSS.");
		classificacoesNivel3.put("71190000", "Outros Impostos - Intra OFSS.");
		classificacoesNivel3.put("71210000", "Taxas pelo Exercício do Poder de Polícia - Intra OFSS.");
		classificacoesNivel3.put("71220000", "Taxas pela Prestação de Serviços - Intra OFSS.");
		classificacoesNivel3.put("71310000", "Contribuição de Melhoria - Intra OFSS.");
		classificacoesNivel3.put("72150000", "Contribuições para Regimes Próprios de Previdência e Sistema de Proteção Social - Intra OFSS.");
		classificacoesNivel3.put("72160000", "Contribuição para Fundos de Assistência Médica - Intra OFSS.");
		classificacoesNivel3.put("72190000", "Outras Contribuições Sociais - Intra OFSS.");
		// Partner texts diverge in both directions: "12210000" reads "Outras Contribuições
		// Econômicas." while its partner here drops the "Outras".
		classificacoesNivel3.put("72210000", "Contribuições Econômicas - Intra OFSS.");
		classificacoesNivel3.put("72410000", "Contribuição para o Custeio do Serviço de Iluminação Pública - Intra OFSS.");
		classificacoesNivel3.put("73110000", "Exploração do Patrimônio Imobiliário do Estado - Intra OFSS.");
		classificacoesNivel3.put("73210000", "Juros e Correções Monetárias - Intra OFSS.");
		classificacoesNivel3.put("73220000", "Dividendos - Intra OFSS.");
		classificacoesNivel3.put("73230000", "Participações - Intra OFSS.");
		classificacoesNivel3.put("73290000", "Outros Valores Mobiliários - Intra OFSS.");
		classificacoesNivel3.put("73390000", "Demais Delegações de Serviços Públicos - Intra OFSS.");
		classificacoesNivel3.put("73490000", "Outras Delegações para Exploração de Recursos Naturais - Intra OFSS.");
		classificacoesNivel3.put("73510000", "Exploração do Patrimônio Intangível - Intra OFSS.");
		classificacoesNivel3.put("73610000", "Cessão de Direitos - Intra OFSS.");
		classificacoesNivel3.put("73990000", "Outras Receitas Patrimoniais - Intra OFSS.");
		classificacoesNivel3.put("74110000", "Receita Agropecuária - Intra OFSS.");
		classificacoesNivel3.put("75110000", "Receita Industrial - Intra OFSS.");
		classificacoesNivel3.put("76110000", "Serviços Administrativos e Comerciais Gerais - Intra OFSS.");
		classificacoesNivel3.put("76210000", "Serviços e Atividades Referentes à Navegação e ao Transporte - Intra OFSS.");
		// This intra text names a different service than its partner: "16310000" reads "Serviços
		// Hospitalares." while "76310000" reads "Serviços de Atendimento à Saúde - Intra OFSS.".
		classificacoesNivel3.put("76310000", "Serviços de Atendimento à Saúde - Intra OFSS.");
		classificacoesNivel3.put("76320000", "Serviços de Assistência à Saúde de Servidores Civis e Militares - Intra OFSS.");
		classificacoesNivel3.put("76410000", "Serviços e Atividades Financeiras - Intra OFSS.");
		classificacoesNivel3.put("76990000", "Outros Serviços - Intra OFSS.");
		classificacoesNivel3.put("77310000", "Transferências de Recursos do Sistema Único de Saúde - SUS - Intra OFSS.");
		classificacoesNivel3.put("77320000", "Transferências de Convênios dos Municípios e de Suas Entidades - Intra OFSS.");
		classificacoesNivel3.put("77390000", "Outras Transferências dos Municípios - Intra OFSS.");
		classificacoesNivel3.put("77590000", "Demais Transferências de Outras Instituições Públicas - Intra OFSS.");
		classificacoesNivel3.put("77990000", "Outras Transferências Correntes - Intra OFSS.");
		classificacoesNivel3.put("79110000", "Multas Administrativas, Contratuais e Judiciais - Intra OFSS.");
		classificacoesNivel3.put("79210000", "Indenizações - Intra OFSS.");
		classificacoesNivel3.put("79220000", "Restituições - Intra OFSS.");
		classificacoesNivel3.put("79230000", "Ressarcimentos - Intra OFSS.");
		classificacoesNivel3.put("79310000", "Bens, Direitos e Valores Incorporados ao Patrimônio Público - Intra OFSS.");
		classificacoesNivel3.put("79410000", "Multas e Juros de Mora das Alienações de Bens Móveis - Intra OFSS.");
		classificacoesNivel3.put("79420000", "Multas e Juros de Mora das Alienações de Bens Imóveis - Intra OFSS.");
		classificacoesNivel3.put("79430000", "Multas e Juros de Mora das Alienações de Bens Intangíveis - Intra OFSS.");
		classificacoesNivel3.put("79440000", "Multas e Juros de Mora das Amortizações de Empréstimos - Intra OFSS.");
		classificacoesNivel3.put("79490000", "Multas e Juros de Mora de Outras Receitas de Capital - Intra OFSS.");
		classificacoesNivel3.put("79990000", "Outras Receitas Correntes - Intra OFSS.");
		classificacoesNivel3.put("81120000", "Operações de Crédito Contratuais - Mercado Interno - Intra OFSS.");
		classificacoesNivel3.put("81190000", "Outras Operações de Crédito - Mercado Interno - Intra OFSS.");
		classificacoesNivel3.put("82110000", "Alienação de Títulos, Valores Mobiliários e Aplicações Congêneres - Intra OFSS.");
		classificacoesNivel3.put("82120000", "Alienação de Estoques - Intra OFSS.");
		classificacoesNivel3.put("82130000", "Alienação de Bens Móveis e Semoventes - Intra OFSS.");
		classificacoesNivel3.put("82210000", "Alienação de Bens Imóveis - Intra OFSS.");
		classificacoesNivel3.put("82310000", "Alienação de Bens Intangíveis - Intra OFSS.");
		classificacoesNivel3.put("83110000", "Amortização de Empréstimos - Intra OFSS.");
		classificacoesNivel3.put("84310000", "Transferências de Recursos do Sistema Único de Saúde - SUS dos Municípios  - Intra OFSS.");
		classificacoesNivel3.put("84320000", "Transferências de Convênios dos Municípios e de Suas Entidades  - Intra OFSS.");
		classificacoesNivel3.put("84390000", "Outras Transferências dos Municípios - Intra OFSS.");
		classificacoesNivel3.put("84510000", "Transferências de Outras Instituições Públicas - Intra OFSS.");
		classificacoesNivel3.put("84990000", "Outras Transferências de Capital - Intra OFSS.");
		classificacoesNivel3.put("89110000", "Integralização de Capital Social - Intra OFSS.");
		classificacoesNivel3.put("89990000", "Outras Receitas de Capital - Intra OFSS.");
		return classificacoesNivel3;
	}


	/*
	 * Fourth-level revenue classification codes mapped to their descriptions.
	 */
	private Map<String, String> nivel4() {
		// Level 4 sets the fifth and sixth digits together as one two-digit field, which is why
		// keys end either like "0100" or like "5000": "11120100" and "11125000" are both children
		// of "11120000". The pair is not numbered from 01 in every group; the only key under
		// "11130000" is "11130300".
		Map<String, String> classificacoesNivel4 = new HashMap<>();
		classificacoesNivel4.put("11120100", "Imposto sobre a Propriedade Territorial Rural.");
		classificacoesNivel4.put("11125000", "Imposto sobre a Propriedade Predial e Territorial Urbana.");
		// The backslash-quote escapes put literal double quotes inside the description, so this
		// text contains quote characters; any output that wraps fields in quotes, such as CSV,
		// must escape them, and the same holds for the intra partner "71125300".
		classificacoesNivel4.put("11125300", "Impostos sobre Transmissão \"Inter Vivos\" de Bens Imóveis e de Direitos Reais sobre Imóveis.");
		classificacoesNivel4.put("11130300", "Imposto sobre a Renda - Retido na Fonte.");
		classificacoesNivel4.put("11145100", "Impostos sobre Serviços.");
		classificacoesNivel4.put("11199900", "Outros Impostos.");
		classificacoesNivel4.put("11210100", "Taxas de Inspeção, Controle e Fiscalização.");
		classificacoesNivel4.put("11210300", "Taxa de Controle e Fiscalização de Produtos Químicos.");
		classificacoesNivel4.put("11210400", "Taxa de Controle e Fiscalização Ambiental.");
		classificacoesNivel4.put("11210500", "Taxa de Controle e Fiscalização da Pesca e Aquicultura.");
		classificacoesNivel4.put("11215000", "Taxa de Fiscalização de Vigilância Sanitária.");
		classificacoesNivel4.put("11215100", "Taxa de Saúde Suplementar.");
		classificacoesNivel4.put("11220100", "Taxas pela Prestação de Serviços em Geral.");
		classificacoesNivel4.put("11225200", "Taxa de Estudo de Impacto de Vizinhança (EIV).");
		classificacoesNivel4.put("11225300", "Taxa pela Prestação de Serviços de Limpeza Pública e Manejo de Resíduos Sólidos.");
		classificacoesNivel4.put("11315000", "Contribuição de Melhoria para Expansão da Rede de Água Potável e Esgoto Sanitário.");
		classificacoesNivel4.put("11315100", "Contribuição de Melhoria para Expansão da Rede de Iluminação Pública na Cidade.");
		classificacoesNivel4.put("11315200", "Contribuição de Melhoria para Expansão de Rede de Iluminação Pública Rural.");
		classificacoesNivel4.put("11315300", "Contribuição de Melhoria para Pavimentação e Obras Complementares.");
		classificacoesNivel4.put("11319900", "Outras Contribuições de Melhoria.");
		classificacoesNivel4.put("12150100", "Contribuição do Servidor Civil.");
		classificacoesNivel4.put("12150200", "Contribuição Patronal - Servidor Civil.");
		classificacoesNivel4.put("12150300", "Contribuição do Servidor Civil - Parcelamentos.");
		classificacoesNivel4.put("12155000", "Contribuição Patronal - Servidor Civil Inativo e Pensionistas.");
		classificacoesNivel4.put("12155100", "Contribuição Patronal - Parcelamentos.");
		classificacoesNivel4.put("12160300", "Contribuição para Fundos de Assistência Médica - Servidores Civis.");
		classificacoesNivel4.put("12169900", "Contribuição para Fundos de Assistência Médica - Outros Beneficiários.");
		classificacoesNivel4.put("12195000", "Outras Contribuições Previdenciárias.");
		classificacoesNivel4.put("12199900", "Demais Contribuições Sociais.");
		classificacoesNivel4.put("12219900", "Outras Contribuições Econômicas.");
		classificacoesNivel4.put("12415000", "Contribuição para o Custeio do Serviço de Iluminação Pública.");
		classificacoesNivel4.put("13110100", "Aluguéis, Arrendamentos, Foros, Laudêmios, Tarifas de Ocupação.");
		classificacoesNivel4.put("13110200", "Concessão, Permissão, Autorização ou Cessão do Direito de Uso de Bens Imóveis Públicos.");
		classificacoesNivel4.put("13119900", "Outras Receitas Imobiliárias.");
		classificacoesNivel4.put("13210100", "Remuneração de Depósitos Bancários.");
		classificacoesNivel4.put("13210200", "Remuneração de Depósitos Especiais.");
		classificacoesNivel4.put("13210300", "Remuneração de Saldos de Recursos Não-Desembolsados.");
		classificacoesNivel4.put("13210400", "Remuneração dos Recursos do Regime Próprio de Previdência Social - RPPS.");
		classificacoesNivel4.put("13210500", "Juros de Títulos de Renda.");
		classificacoesNivel4.put("13210600", "Juros sobre o Capital Próprio.");
		// Single-child groups repeat the parent's name: "13220100" and its level-3 parent
		// "13220000" are both "Dividendos.", and "13230100" and "13230000" are both
		// "Participações.", so the text does not identify the level.
		classificacoesNivel4.put("13220100", "Dividendos.");
		classificacoesNivel4.put("13230100", "Participações.");
		classificacoesNivel4.put("13299900", "Outros Valores Mobiliários.");
		classificacoesNivel4.put("13399900", "Outras Delegações de Serviços Públicos.");
		classificacoesNivel4.put("13499900", "Outras Delegações para Exploração de Recursos Naturais.");
		classificacoesNivel4.put("13510100", "Outorga de Direito de Uso ou de Exploração de Criação Protegida - Instituição Científica e Tecnológica.");
		classificacoesNivel4.put("13510200", "Direito de Uso da Imagem e de Reprodução dos Bens do Acervo Patrimonial.");
		classificacoesNivel4.put("13510300", "Royalties pela Exploração do Patrimônio Genético ou Conhecimento Tradicional Associado.");
		classificacoesNivel4.put("13510400", "Royalties pela Comercialização de Produtos Resultantes de Criação Protegida.");
		classificacoesNivel4.put("13610100", "Cessão do Direito de Operacionalização de Pagamentos.");
		classificacoesNivel4.put("13999900", "Outras Receitas Patrimoniais.");
		classificacoesNivel4.put("14110100", "Receita Agropecuária.");
		classificacoesNivel4.put("15110100", "Receita Industrial.");
		classificacoesNivel4.put("16110100", "Serviços Administrativos e Comerciais Gerais Prestados por Entidades e Órgãos Públicos em Geral.");
		classificacoesNivel4.put("16110200", "Inscrição em Concursos e Processos Seletivos.");
		classificacoesNivel4.put("16110300", "Serviços de Registro, Certificação e Fiscalização.");
		classificacoesNivel4.put("16110400", "Serviços de Informação e Tecnologia.");
		classificacoesNivel4.put("16115000", "Serviços de Administração Previdenciária.");
		classificacoesNivel4.put("16210200", "Serviços de Transporte de Passageiros ou Mercadorias.");
		classificacoesNivel4.put("16315000", "Serviços Hospitalares.");
		classificacoesNivel4.put("16315100", "Serviços de Registro, Análise e Controle da Saúde.");
		classificacoesNivel4.put("16315200", "Serviços Radiológicos e Laboratoriais.");
		classificacoesNivel4.put("16315300", "Serviços Ambulatoriais.");
		classificacoesNivel4.put("16319900", "Outros Serviços de Atendimento à Saúde.");
		classificacoesNivel4.put("16320100", "Serviços de Assistência à Saúde Suplementar de Servidores Civis.");
		classificacoesNivel4.put("16410100", "Retorno de Operações, Juros e Encargos Financeiros.");
		classificacoesNivel4.put("16410200", "Concessão de Avais, Garantias e Seguros.");
		classificacoesNivel4.put("16995000", "Serviços Sujeitos à Regulação.");
		classificacoesNivel4.put("16999900", "Outros Serviços.");
		// Under "17110000" the keys are "17115100", "17115200", "17115500", "17115600" and
		// "17119800": the pair starts at 51, skips 53 and 54 and jumps to 98, so neither a first
		// value nor consecutive numbering can be assumed.
		classificacoesNivel4.put("17115100", "Cota-Parte do Fundo de Participação dos Municípios - FPM.");
		classificacoesNivel4.put("17115200", "Cota-Parte do Imposto Sobre a Propriedade Territorial Rural.");
		classificacoesNivel4.put("17115500", "Cota-Parte do Imposto Sobre Operações de Crédito, Câmbio e Seguro, ou Relativas a Títulos ou Valores Mobiliários - Comercialização do Ouro.");
		classificacoesNivel4.put("17115600", "Repasse da União para Foros, Laudêmios e Tarifas de Ocupação.");
		classificacoesNivel4.put("17119800", "Transferências Decorrentes de Participação em Outras Receitas de Impostos da União.");
		classificacoesNivel4.put("17125000", "Cota-parte da Compensação Financeira pela Exploração de Recursos Hídricos.");
		classificacoesNivel4.put("17125100", "Cota-parte da Compensação Financeira pela Exploração de Recursos Minerais - CFEM.");
		classificacoesNivel4.put("17125200", "Cota-parte da Compensação Financeira pela Produção de Petróleo .");
		classificacoesNivel4.put("17125300", "Cota-parte do bônus de assinatura de contrato de partilha de produção.");
		classificacoesNivel4.put("17129900", "Outras Transferências decorrentes de Compensação Financeira pela Exploração de Recursos Naturais.");
		classificacoesNivel4.put("17135000", "Transferências de Recursos do Sistema Único de Saúde - SUS - Repasses Fundo a Fundo - Bloco de Manutenção das Ações e Serviços Públicos de Saúde.");
		classificacoesNivel4.put("17135100", "Transferências de Recursos do Sistema Único de Saúde - SUS - Repasses Fundo a Fundo - Bloco de Estruturação da Rede de Serviços Públicos de Saúde.");
		classificacoesNivel4.put("17139900", "Outras Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("17145000", "Transferências do Salário-Educação.");
		classificacoesNivel4.put("17145100", "Transferências Diretas do FNDE referentes ao Programa Dinheiro Direto na Escola - PDDE.");
		classificacoesNivel4.put("17145200", "Transferências referentes ao Programa Nacional de Alimentação Escolar - PNAE.");
		classificacoesNivel4.put("17145300", "Transferências referentes ao Programa Nacional de Apoio ao Transporte do Escolar - PNATE.");
		classificacoesNivel4.put("17145400", "Transferências referentes ao Programa Nacional de Inclusão de Jovens - Projovem.");
		classificacoesNivel4.put("17145500", "Transferências referentes ao Programa Brasil Alfabetizado - PBA.");
		classificacoesNivel4.put("17145600", "Transferências referentes ao Programa de Apoio aos Sistemas de Ensino para Atendimento à Educação de Jovens e Adultos - PEJA.");
		classificacoesNivel4.put("17145700", "Transferências referentes ao Programa Nacional de Saúde do Escolar - PNSE.");
		classificacoesNivel4.put("17145800", "Transferências referentes ao Programa de Apoio a Aquisição de Equipamentos para a Rede Pública de Ensino Fundamental.");
		classificacoesNivel4.put("17145900", "Transferências referentes ao Programa de Apoio à Reestruturação da Rede Física Pública da Educação Básica  - REESTFÍSICA.");
		classificacoesNivel4.put("17149900", "Outras Transferências Diretas do Fundo Nacional do Desenvolvimento da Educação - FNDE.");
		classificacoesNivel4.put("17155000", "Transferências de Recursos de Complementação da União ao Fundeb - VAAT.");
		classificacoesNivel4.put("17155100", "Transferências de Recursos de Complementação da União ao Fundeb - VAAF.");
		classificacoesNivel4.put("17155200", "Transferências de Recursos de Complementação da União ao Fundeb - VAAR.");
		classificacoesNivel4.put("17165000", "Transferências de Recursos do Fundo Nacional de Assistência Social - FNAS.");
		classificacoesNivel4.put("17175000", "Transferências de Convênios da União para o Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("17175100", "Transferências de Convênios da União Destinadas a Programas de Educação.");
		classificacoesNivel4.put("17175200", "Transferências de Convênios da União Destinadas a Programas de Assistência Social.");
		classificacoesNivel4.put("17175300", "Transferências de Convênios da União Destinadas a Programas de Combate à Fome.");
		classificacoesNivel4.put("17175400", "Transferências de Convênios da União Destinadas a Programas de Saneamento Básico.");
		classificacoesNivel4.put("17179900", "Outras Transferências de Convênios da União e de Suas Entidades.");
		classificacoesNivel4.put("17195200", "Transferências da União a Consórcios Públicos.");
		classificacoesNivel4.put("17195300", "Transferências de Recursos do Fundo Penitenciário Nacional - Fupen.");
		classificacoesNivel4.put("17195400", "Transferências de Recursos do Fundo Nacional de Segurança Pública - FNSP .");
		classificacoesNivel4.put("17195500", "Outras Transferências para Segurança Pública.");
		// Descriptions run well past a hundred characters here and at entries such as "17135000",
		// so any fixed-width display of them has to wrap or truncate.
		classificacoesNivel4.put("17195600", "Transferências Decorrentes de Decisão Judicial (precatórios) Relativas ao Fundo de Manutenção e Desenvolvimento do Ensino Fundamental e de Valorização do Magistério - FUNDEF.");
		classificacoesNivel4.put("17195700", "Transferência Especial da União.");
		classificacoesNivel4.put("17195800", "Transferência Obrigatória Decorrente da Lei Complementar nº 176/2020.");
		classificacoesNivel4.put("17195900", "Transferência de Recursos do Fundo de Amparo ao Trabalhador - FAT.");
		classificacoesNivel4.put("17196000", "Transferências da Política Nacional Aldir Blanc de Fomento à Cultura - Lei nº 14399/2022.");
		classificacoesNivel4.put("17196100", "Auxílio Financeiro - Outorga Crédito Tributário ICMS - Art 5º, Inciso V, EC nº 123/2022.");
		classificacoesNivel4.put("17199900", "Outras Transferências de Recursos da União e de suas Entidades.");
		classificacoesNivel4.put("17215000", "Cota-Parte do ICMS.");
		classificacoesNivel4.put("17215100", "Cota-Parte do IPVA.");
		classificacoesNivel4.put("17215200", "Cota-Parte do IPI - Municípios.");
		classificacoesNivel4.put("17215300", "Cota-Parte da Contribuição de Intervenção no Domínio Econômico.");
		classificacoesNivel4.put("17219800", "Transferências Decorrentes de Participação em Outras Receitas de Impostos dos Estados e do Distrito Federal.");
		classificacoesNivel4.put("17225000", "Cota-parte da Compensação Financeira de Recursos Hídricos.");
		classificacoesNivel4.put("17225100", "Cota-parte da Compensação Financeira de Recursos Minerais - CFEM.");
		classificacoesNivel4.put("17225200", "Cota-parte Royalties - Compensação Financeira pela Produção do Petróleo.");
		classificacoesNivel4.put("17225300", "Outras Transferências Decorrentes de Compensações Financeiras.");
		classificacoesNivel4.put("17235000", "Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("17245000", "Transferências de Convênios dos Estados e DF para o Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("17245100", "Transferências de Convênios dos Estados Destinadas a Programas de Educação.");
		classificacoesNivel4.put("17249900", "Outras Transferências de Convênios dos Estados e DF e de Suas Entidades .");
		classificacoesNivel4.put("17295000", "Transferências de Estados a Consórcios Públicos.");
		classificacoesNivel4.put("17295100", "Transferências de Estados destinadas à Assistência Social.");
		classificacoesNivel4.put("17295200", "Transferências de Recursos Destinados a Programas de Educação.");
		classificacoesNivel4.put("17295300", "Cota Parte do ICMS - Compensação art 3° LC 194/2022.");
		classificacoesNivel4.put("17299900", "Outras Transferências dos Estados e DF.");
		classificacoesNivel4.put("17315000", "Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("17325000", "Transferências de Convênios dos Municípios para o Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("17325100", "Transferências de Convênios dos Municípios destinadas a Programas de Educação.");
		classificacoesNivel4.put("17329900", "Outras Transferências de Convênios dos Municípios e de Suas Entidades .");
		classificacoesNivel4.put("17395000", "Transferências de Municípios a Consórcios Públicos.");
		classificacoesNivel4.put("17399900", "Outras Transferências dos Municípios.");
		classificacoesNivel4.put("17415000", "Transferências de Convênios de Instituições Privadas para Programas de Saúde.");
		classificacoesNivel4.put("17415100", "Transferências de Convênios de Instituições Privadas para Programas de Educação.");
		classificacoesNivel4.put("17419900", "Outras Transferências de Instituições Privadas.");
		classificacoesNivel4.put("17515000", "Transferências de Recursos do Fundo de Manutenção e Desenvolvimento da Educação Básica e de Valorização dos Profissionais da Educação - FUNDEB.");
		classificacoesNivel4.put("17599900", "Demais Transferências de Outras Instituições Públicas.");
		classificacoesNivel4.put("17615000", "Transferências de Convênios do Exterior - Programas de Saúde.");
		classificacoesNivel4.put("17615100", "Transferências de Convênios do Exterior - Programas de Educação.");
		classificacoesNivel4.put("17619900", "Outras Transferências do Exterior.");
		classificacoesNivel4.put("17915000", "Transferências de Pessoas Físicas - Programas de Saúde.");
		classificacoesNivel4.put("17915100", "Transferências de Pessoas Físicas - ? Programas de Educação.");
		classificacoesNivel4.put("17919900", "Outras Transferências de Pessoas Físicas .");
		classificacoesNivel4.put("17920100", "Transferências Provenientes de Depósitos Não Identificados.");
		classificacoesNivel4.put("17999900", "Outras Transferências Correntes.");
		// Under "19110000" the pairs are 01, 04, 06 to 10, 13 and 14; pair 13 has level-5 children
		// "19111310" and "19111320", while no intra partner "79111300" exists.
		classificacoesNivel4.put("19110100", "Multas Previstas em Legislação Específica.");
		classificacoesNivel4.put("19110400", "Multas Previstas na Legislação sobre Defesa dos Direitos Difusos.");
		classificacoesNivel4.put("19110600", "Multas por Danos Ambientais.");
		classificacoesNivel4.put("19110700", "Multas Aplicadas pelos Tribunais de Contas.");
		classificacoesNivel4.put("19110800", "Multas Decorrentes de Sentenças Judiciais.");
		classificacoesNivel4.put("19110900", "Multas e Juros Previstos em Contratos.");
		classificacoesNivel4.put("19111000", "Multas Previstas na Legislação sobre Regime de Previdência Privada Complementar.");
		classificacoesNivel4.put("19111300", "Multas Previstas na Legislação Anticorrupção.");
		classificacoesNivel4.put("19111400", "Multas Previstas no Código de Trânsito Brasileiro - CTB.");
		classificacoesNivel4.put("19210100", "Indenizações por Danos Causados ao Patrimônio Público.");
		classificacoesNivel4.put("19210200", "Indenização por Posse ou Ocupação Ilícita de Bens Públicos.");
		classificacoesNivel4.put("19210300", "Indenização por Sinistro.");
		classificacoesNivel4.put("19210400", "Indenização pela Assistência Médico-Hospitalar.");
		classificacoesNivel4.put("19219900", "Outras Indenizações.");
		classificacoesNivel4.put("19220100", "Restituição de Convênios.");
		classificacoesNivel4.put("19220200", "Restituição de Benefícios Não Desembolsados.");
		classificacoesNivel4.put("19220300", "Restituição de Benefícios Previdenciários.");
		classificacoesNivel4.put("19220500", "Restituição de Contribuições Previdenciárias Complementares.");
		classificacoesNivel4.put("19220600", "Restituição de Despesas de Exercícios Anteriores.");
		classificacoesNivel4.put("19220900", "Restituição de Recursos de Fomento.");
		classificacoesNivel4.put("19221200", "Restituição de Depósitos de Sentenças Judiciais não Sacados.");
		classificacoesNivel4.put("19221400", "Restituição de Recursos Transferidos.");
		classificacoesNivel4.put("19225000", "Restituições de Recursos Recebidos do SUS.");
		classificacoesNivel4.put("19225100", "Restituições de Recursos do FUNDEB.");
		classificacoesNivel4.put("19229900", "Outras Restituições.");
		classificacoesNivel4.put("19230100", "Ressarcimento por Operadoras de Seguros Privados de Assistência a Saúde.");
		classificacoesNivel4.put("19230200", "Ressarcimento de Custos.");
		classificacoesNivel4.put("19230300", "Reversão de Garantias.");
		classificacoesNivel4.put("19239900", "Outros Ressarcimentos.");
		classificacoesNivel4.put("19310100", "Bens, Direitos e Valores Perdidos em Favor do Poder Público em Crimes Comuns.");
		classificacoesNivel4.put("19310200", "Alienação de Bens e Mercadorias Apreendidos por Infrações à Legislação Aduaneira.");
		classificacoesNivel4.put("19310300", "Depósitos Abandonados (Dinheiro e/ou Objetos de Valor).");
		classificacoesNivel4.put("19310500", "Receitas Reconhecidas por Força de Decisões Judiciais e de Tribunais Administrativos.");
		classificacoesNivel4.put("19310600", "Bens, Direitos e Valores Objeto de Renúncia Voluntária em Acordo de Não Persecução Penal.");
		classificacoesNivel4.put("19319900", "Bens, Direitos e Valores Perdidos em Favor do Poder Público por Demais Infrações ou Crimes Previstos em Legislação Especial.");
		classificacoesNivel4.put("19410100", "Multas e Juros de Mora da Alienação de Investimentos.");
		classificacoesNivel4.put("19410200", "Multas e Juros da Alienação de Estoques.");
		classificacoesNivel4.put("19410300", "Multas e Juros de Mora de Bens Móveis e Semoventes.");
		classificacoesNivel4.put("19419900", "Outras Multas e Juros de Mora de Alienações de Bens Móveis.");
		classificacoesNivel4.put("19420100", "Multas e Juros de Mora das Alienações de Bens Imóveis em Geral.");
		classificacoesNivel4.put("19429900", "Outras Multas e Juros de Mora de Alienações de Bens Imóveis.");
		classificacoesNivel4.put("19430100", "Multas e Juros da Alienação de Bens Intangíveis.");
		classificacoesNivel4.put("19440300", "Multas e Juros de Mora de Amortização de Empréstimos - Estados e Municípios .");
		classificacoesNivel4.put("19440600", "Multas e Juros de Mora de Amortização de Empréstimos Contratuais.");
		classificacoesNivel4.put("19440700", "Multas e Juros de Mora de Amortização de Financiamentos.");
		classificacoesNivel4.put("19499900", "Multas e Juros de Outras Receitas de Capital.");
		// Under "19990000" pairs run from 01 to 19 and then 99, with gaps such as 02, 04 and 05,
		// so these keys are the full set for this group rather than a range to iterate.
		classificacoesNivel4.put("19990100", "Aportes Periódicos para Amortização de Déficit Atuarial do Regimes Próprios de Previdência e Sistema de Proteção Social.");
		classificacoesNivel4.put("19990300", "Compensações Financeiras entre os Regimes de Previdência.");
		classificacoesNivel4.put("19990600", "Contrapartida de Subvenções ou Subsídios.");
		classificacoesNivel4.put("19990700", "Disponibilidades de Recursos do Fundo Social.");
		classificacoesNivel4.put("19991100", "Variação Cambial.");
		classificacoesNivel4.put("19991200", "Encargos Legais pela Inscrição em Dívida Ativa e Receitas de Ônus de Sucumbência.");
		classificacoesNivel4.put("19991500", "Transação Resolutiva de Litígios de Receitas Não Administradas pela RFB.");
		classificacoesNivel4.put("19991600", "Títulos Executivos Extrajudiciais.");
		classificacoesNivel4.put("19991800", "Demais Créditos Decorrentes da Revisão de Contratos de Concessão.");
		classificacoesNivel4.put("19991900", "Receitas de Subvenções.");
		classificacoesNivel4.put("19999900", "Outras Receitas.");
		// Under "21120000" the general contract entry takes pair 01 while program-specific loans
		// start at 50: "21120100" is the general one and "21125000" the education one, and the
		// external group "21220000" follows the same split.
		classificacoesNivel4.put("21120100", "Operações de Crédito Contratuais - Mercado Interno.");
		classificacoesNivel4.put("21125000", "Operações de Crédito Internas para Programas de Educação.");
		classificacoesNivel4.put("21125100", "Operações de Crédito Internas para Programas de Saúde.");
		classificacoesNivel4.put("21125200", "Operações de Crédito Internas para Programas de Saneamento.");
		classificacoesNivel4.put("21125300", "Operações de Crédito Internas para Programas de Meio Ambiente.");
		classificacoesNivel4.put("21125400", "Operações de Crédito Internas para Programas de Modernização da Administração Pública.");
		classificacoesNivel4.put("21125500", "Operações de Crédito Internas para Refinanciamento da Dívida Contratual.");
		classificacoesNivel4.put("21125600", "Operações de Crédito Internas para Programas de Moradia Popular.");
		classificacoesNivel4.put("21199900", "Outras Operações de Crédito - Mercado Interno.");
		classificacoesNivel4.put("21220100", "Operações de Crédito Contratuais - Mercado Externo.");
		classificacoesNivel4.put("21225000", "Operações de Crédito Externas para Programas de Educação.");
		classificacoesNivel4.put("21225100", "Operações de Crédito Externas para Programas de Saúde.");
		classificacoesNivel4.put("21225200", "Operações de Crédito Externas para Programas de Saneamento.");
		classificacoesNivel4.put("21225300", "Operações de Crédito Externas para Programas de Meio Ambiente.");
		classificacoesNivel4.put("21225400", "Operações de Crédito Externas para Programas de Modernização da Administração Pública.");
		classificacoesNivel4.put("21225500", "Operações de Crédito Externas para Refinanciamento da Dívida Contratual.");
		classificacoesNivel4.put("21299900", "Outras Operações de Crédito - Mercado Externo.");
		classificacoesNivel4.put("22110100", "Alienação de Títulos, Valores Mobiliários e Aplicações Congêneres Temporárias.");
		classificacoesNivel4.put("22110200", "Alienação de Títulos, Valores Mobiliários e Aplicações Congêneres Permanentes.");
		classificacoesNivel4.put("22120200", "Alienação de Estoques Comerciais Destinados a Programas Sociais.");
		classificacoesNivel4.put("22130100", "Alienação de Bens Móveis e Semoventes.");
		classificacoesNivel4.put("22210100", "Alienação de Bens Imóveis.");
		classificacoesNivel4.put("22310100", "Alienação de Bens Intangíveis.");
		// Amortisation children use pairs 03, 06 and 07 only; "23110700" is the one with a level-5
		// child, "23110710".
		classificacoesNivel4.put("23110300", "Amortização de Empréstimos - Estados e Municípios.");
		classificacoesNivel4.put("23110600", "Amortização de Empréstimos Contratuais.");
		classificacoesNivel4.put("23110700", "Amortização de Financiamentos.");
		classificacoesNivel4.put("24115000", "Transferências de Recursos do Sistema Único de Saúde - SUS - Fundo a Fundo - Bloco de Manutenção das Ações e Serviços Públicos de Saúde.");
		classificacoesNivel4.put("24115100", "Transferências de Recursos do Sistema Único de Saúde - SUS - Fundo a Fundo - Bloco de Estruturação da Rede de Serviços Públicos de Saúde.");
		classificacoesNivel4.put("24119900", "Outras Transferências de Recursos do Sistema Único de Saúde - SUS.");
		// This same text also appears under "24295100" and "17295200", so it names a purpose
		// shared by several codes rather than identifying one.
		classificacoesNivel4.put("24125000", "Transferências de Recursos Destinados a Programas de Educação.");
		classificacoesNivel4.put("24135000", "Transferências de Recursos do Fundo Nacional de Assistência Social - FNAS.");
		classificacoesNivel4.put("24145000", "Transferências de Convênios da União para o Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("24145100", "Transferências de Convênios da União destinadas a Programas de Educação.");
		classificacoesNivel4.put("24145200", "Transferências de Convênios da União destinadas a Programas de Saneamento Básico.");
		classificacoesNivel4.put("24145300", "Transferências de Convênios da União destinadas a Programas de Meio Ambiente.");
		classificacoesNivel4.put("24145400", "Transferências de Convênios da União destinadas a Programas de Infraestrutura em Transporte.");
		classificacoesNivel4.put("24149900", "Outras Transferências de Convênios da União e de Suas Entidades.");
		classificacoesNivel4.put("24195000", "Transferências da União a Consórcios Públicos.");
		classificacoesNivel4.put("24195100", "Transferência Especial da União.");
		classificacoesNivel4.put("24195300", "Transferências de Recursos do Fundo Penitenciário Nacional - FUNPEN .");
		classificacoesNivel4.put("24195400", "Transferências de Recursos do Fundo Nacional de Segurança Pública - FNSP  .");
		classificacoesNivel4.put("24195900", "Transferência de Recursos do Fundo de Amparo ao Trabalhador - FAT.");
		classificacoesNivel4.put("24199900", "Outras Transferências De Recursos da União e de suas Entidades.");
		classificacoesNivel4.put("24215000", "Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("24220100", "Transferências de Convênios dos Estados e DF e de Suas Entidades para Órgãos e Entidades da União.");
		classificacoesNivel4.put("24225000", "Transferências de Convênios dos Estados para o Sistema Único de Saúde - SUS.");
		classificacoesNivel4.put("24225100", "Transferências de Convênios dos Estados destinadas a Programas de Educação.");
		classificacoesNivel4.put("24225200", "Transferências de Convênios dos Estados destinadas a Programas de Saneamento Básico.");
		classificacoesNivel4.put("24225300", "Transferências de Convênios dos Estados destinadas a Programas de Meio Ambiente.");
		classificacoesNivel4.put("24225400", "Transferências de Convênios dos Estados destinadas a Programas de Infraestrutura em Transporte.");
		classificacoesNivel4.put("24229900", "Outras Transferências de Convênios dos Estados e DF e de Suas Entidades .");
		classificacoesNivel4.put("24295000", "Transferências dos Estados e Distrito Federal a Consórcios Públicos.");
		classificacoesNivel4.put("24295100", "Transferências de Recursos Destinados a Programas de Educação.");
		classificacoesNivel4.put("24299900", "Outras Transferências de Recursos dos Estados.");
		classificacoesNivel4.put("24315000", "Transferências de Recursos do Sistema Único de Saúde - SUS dos Municípios .");
		classificacoesNivel4.put("24320100", "Transferências de Convênios dos Municípios e de Suas Entidades para Órgãos e Entidades da União.");
		classificacoesNivel4.put("24325000", "Transferências de Convênios dos Municípios destinados a Programas de Saúde.");
		classificacoesNivel4.put("24325100", "Transferências de Convênios dos Municípios destinadas a Programas de Educação.");
		classificacoesNivel4.put("24325200", "Transferências de Convênios dos Municípios destinadas a Programas de Saneamento.");
		classificacoesNivel4.put("24329900", "Outras Transferências de Convênios dos Municípios e de Suas Entidades.");
		classificacoesNivel4.put("24395000", "Transferências de Municípios a Consórcios Públicos.");
		classificacoesNivel4.put("24399900", "Outras Transferências dos Municípios.");
		classificacoesNivel4.put("24410100", "Transferências de Instituições Privadas para Órgãos e Entidades da União.");
		classificacoesNivel4.put("24415000", "Transferências de Convênios de Instituições Privadas Destinados a Programas de Saúde.");
		classificacoesNivel4.put("24415100", "Transferências de Convênios de Instituições Privadas Destinados a Programas de Educação.");
		classificacoesNivel4.put("24419900", "Outras Transferências de Instituições Privadas.");
		classificacoesNivel4.put("24510100", "Transferências de Outras Instituições Públicas.");
		classificacoesNivel4.put("24610100", "Transferências do Exterior paraÓrgãos e Entidades da União.");
		classificacoesNivel4.put("24615000", "Transferências do Exterior para Programas de Saúde.");
		classificacoesNivel4.put("24615100", "Transferências do Exterior para Programas de Educação.");
		classificacoesNivel4.put("24619900", "Outras Transferências do Exterior .");
		classificacoesNivel4.put("24910100", "Transferências de Pessoas Físicas para Órgãos e Entidades da União.");
		classificacoesNivel4.put("24915000", "Transferências de Pessoas Físicas para Programas de Saúde.");
		classificacoesNivel4.put("24915100", "Transferências de Pessoas Físicas para Programas de Educação.");
		classificacoesNivel4.put("24919900", "Outras Transferências de Pessoas Físicas.");
		classificacoesNivel4.put("24920100", "Transferências Provenientes de Depósitos Não Identificados .");
		classificacoesNivel4.put("24999900", "Outras Transferências de Capital .");
		// The capital catch-all group "29990000" again places pair 50 before 99, with "29995000"
		// ahead of "29999900".
		classificacoesNivel4.put("29110100", "Integralização de Capital Social.");
		classificacoesNivel4.put("29410100", "Resgate de Títulos do Tesouro.");
		classificacoesNivel4.put("29995000", "Receitas de Alienação de Certificados de Potencial Adicional de Construção - CEPAC.");
		classificacoesNivel4.put("29999900", "Outras Receitas de Capital.");
		// The level-4 intra block starts here, and its texts do not always copy the partner:
		// "71130300" adds "- Outros Rendimentos" that "11130300" lacks.
		classificacoesNivel4.put("71120100", "Imposto sobre a Propriedade Territorial Rural - Intra OFSS.");
		classificacoesNivel4.put("71125000", "Imposto sobre a Propriedade Predial e Territorial Urbana - Intra OFSS.");
		classificacoesNivel4.put("71125300", "Impostos sobre Transmissão \"Inter Vivos\" de Bens Imóveis e de Direitos Reais sobre Imóveis - Intra OFSS.");
		classificacoesNivel4.put("71130300", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Intra OFSS.");
		classificacoesNivel4.put("71145100", "Impostos sobre Serviços - Intra OFSS.");
		classificacoesNivel4.put("71199900", "Outros Impostos - Intra OFSS.");
		classificacoesNivel4.put("71210100", "Taxas de Inspeção, Controle e Fiscalização - Intra OFSS.");
		classificacoesNivel4.put("71210300", "Taxa de Controle e Fiscalização de Produtos Químicos - Intra OFSS.");
		classificacoesNivel4.put("71210400", "Taxa de Controle e Fiscalização Ambiental - Intra OFSS.");
		classificacoesNivel4.put("71210500", "Taxa de Controle e Fiscalização da Pesca e Aquicultura - Intra OFSS.");
		classificacoesNivel4.put("71215000", "Taxa de Fiscalização de Vigilância Sanitária - Intra OFSS.");
		classificacoesNivel4.put("71215100", "Taxa de Saúde Suplementar - Intra OFSS.");
		classificacoesNivel4.put("71220100", "Taxas pela Prestação de Serviços em Geral - Intra OFSS.");
		classificacoesNivel4.put("71225200", "Taxa de Estudo de Impacto de Vizinhança (EIV) - Intra OFSS.");
		classificacoesNivel4.put("71315000", "Contribuição de Melhoria para Expansão da Rede de Água Potável e Esgoto Sanitário - Intra OFSS.");
		classificacoesNivel4.put("71315100", "Contribuição de Melhoria para Expansão da Rede de Iluminação Pública na Cidade - Intra OFSS.");
		classificacoesNivel4.put("71315200", "Contribuição de Melhoria para Expansão de Rede de Iluminação Pública Rural - Intra OFSS.");
		classificacoesNivel4.put("71315300", "Contribuição de Melhoria para Pavimentação e Obras Complementares - Intra OFSS.");
		classificacoesNivel4.put("71319900", "Outras Contribuições de Melhoria - Intra OFSS.");
		// There is no "72150100" to mirror "12150100"; under "72150000" the first key is
		// "72150200", so a partner can be missing even where its siblings have one.
		classificacoesNivel4.put("72150200", "Contribuição Patronal - Servidor Civil - Intra OFSS.");
		classificacoesNivel4.put("72150300", "Contribuição do Servidor Civil - Parcelamentos - Intra OFSS.");
		classificacoesNivel4.put("72155000", "Contribuição Patronal - Servidor Civil Inativo e Pensionistas - Intra OFSS.");
		classificacoesNivel4.put("72155100", "Contribuição Patronal - Parcelamentos - Intra OFSS.");
		classificacoesNivel4.put("72160300", "Contribuição para Fundos de Assistência Médica - Servidores Civis - Intra OFSS.");
		classificacoesNivel4.put("72169900", "Contribuição para Fundos de Assistência Médica - Outros Beneficiários - Intra OFSS.");
		classificacoesNivel4.put("72199900", "Demais Contribuições Sociais - Intra OFSS.");
		classificacoesNivel4.put("72219900", "Outras Contribuições Econômicas - Intra OFSS.");
		classificacoesNivel4.put("72415000", "Contribuição para o Custeio do Serviço de Iluminação Pública - Intra OFSS.");
		classificacoesNivel4.put("73110100", "Aluguéis, Arrendamentos, Foros, Laudêmios, Tarifas de Ocupação - Intra OFSS.");
		classificacoesNivel4.put("73110200", "Concessão, Permissão, Autorização ou Cessão do Direito de Uso de Bens Imóveis Públicos - Intra OFSS.");
		classificacoesNivel4.put("73119900", "Outras Receitas Imobiliárias - Intra OFSS.");
		// Under "73210000" only pair 06 exists, while "13210000" has six children from 01 to 06;
		// deriving an intra group's children from the other side would list codes absent from this
		// map.
		classificacoesNivel4.put("73210600", "Juros sobre o Capital Próprio - Intra OFSS.");
		classificacoesNivel4.put("73220100", "Dividendos - Intra OFSS.");
		classificacoesNivel4.put("73230100", "Participações - Intra OFSS.");
		classificacoesNivel4.put("73299900", "Outros Valores Mobiliários - Intra OFSS.");
		classificacoesNivel4.put("73399900", "Outras Delegações de Serviços Públicos - Intra OFSS.");
		classificacoesNivel4.put("73499900", "Outras Delegações para Exploração de Recursos Naturais - Intra OFSS.");
		classificacoesNivel4.put("73510100", "Outorga de Direito de Uso ou de Exploração de Criação Protegida - Instituição Científica e Tecnológica - Intra OFSS.");
		classificacoesNivel4.put("73510200", "Direito de Uso da Imagem e de Reprodução dos Bens do Acervo Patrimonial - Intra OFSS.");
		classificacoesNivel4.put("73510300", "Royalties pela Exploração do Patrimônio Genético ou Conhecimento Tradicional Associado - Intra OFSS.");
		classificacoesNivel4.put("73510400", "Royalties pela Comercialização de Produtos Resultantes de Criação Protegida - Intra OFSS.");
		classificacoesNivel4.put("73610100", "Cessão do Direito de Operacionalização de Pagamentos - Intra OFSS.");
		classificacoesNivel4.put("73999900", "Outras Receitas Patrimoniais - Intra OFSS.");
		classificacoesNivel4.put("74110100", "Receita Agropecuária - Intra OFSS.");
		classificacoesNivel4.put("75110100", "Receita Industrial - Intra OFSS.");
		classificacoesNivel4.put("76110100", "Serviços Administrativos e Comerciais Gerais Prestados por Entidades e Órgãos Públicos em Geral - Intra OFSS.");
		classificacoesNivel4.put("76110200", "Inscrição em Concursos e Processos Seletivos - Intra OFSS.");
		classificacoesNivel4.put("76110300", "Serviços de Registro, Certificação e Fiscalização - Intra OFSS.");
		classificacoesNivel4.put("76110400", "Serviços de Informação e Tecnologia - Intra OFSS.");
		classificacoesNivel4.put("76115000", "Serviços de Administração Previdenciária - Intra OFSS.");
		classificacoesNivel4.put("76210200", "Serviços de Transporte de Passageiros ou Mercadorias - Intra OFSS.");
		classificacoesNivel4.put("76315000", "Serviços Hospitalares - Intra OFSS.");
		classificacoesNivel4.put("76315100", "Serviços de Registro, Análise e Controle da Saúde - Intra OFSS.");
		classificacoesNivel4.put("76315200", "Serviços Radiológicos e Laboratoriais - Intra OFSS.");
		classificacoesNivel4.put("76315300", "Serviços Ambulatoriais - Intra OFSS.");
		classificacoesNivel4.put("76319900", "Outros Serviços de Atendimento à Saúde - Intra OFSS.");
		classificacoesNivel4.put("76320100", "Serviços de Assistência à Saúde Suplementar de Servidores Civis - Intra OFSS.");
		classificacoesNivel4.put("76410100", "Retorno de Operações, Juros e Encargos Financeiros - Intra OFSS.");
		classificacoesNivel4.put("76410200", "Concessão de Avais, Garantias e Seguros - Intra OFSS.");
		classificacoesNivel4.put("76995000", "Serviços Sujeitos à Regulação - Intra OFSS.");
		classificacoesNivel4.put("76999900", "Outros Serviços - Intra OFSS.");
		classificacoesNivel4.put("77315000", "Transferências de Recursos do Sistema Único de Saúde - SUS - Intra OFSS.");
		classificacoesNivel4.put("77325000", "Transferências de Convênios dos Municípios para o Sistema Único de Saúde - SUS - Intra OFSS.");
		classificacoesNivel4.put("77325100", "Transferências de Convênios dos Municípios destinadas a Programas de Educação - Intra OFSS.");
		classificacoesNivel4.put("77329900", "Outras Transferências de Convênios dos Municípios e de Suas Entidades - Intra OFSS.");
		classificacoesNivel4.put("77395000", "Transferências de Municípios a Consórcios Públicos - Intra OFSS.");
		classificacoesNivel4.put("77399900", "Outras Transferências dos Municípios - Intra OFSS.");
		classificacoesNivel4.put("77599900", "Demais Transferências de Outras Instituições Públicas - Intra OFSS.");
		classificacoesNivel4.put("77999900", "Outras Transferências Correntes - Intra OFSS.");
		classificacoesNivel4.put("79110100", "Multas Previstas em Legislação Específica - Intra OFSS.");
		classificacoesNivel4.put("79110400", "Multas Previstas na Legislação sobre Defesa dos Direitos Difusos - Intra OFSS.");
		classificacoesNivel4.put("79110600", "Multas por Danos Ambientais - Intra OFSS.");
		classificacoesNivel4.put("79110700", "Multas Aplicadas pelos Tribunais de Contas - Intra OFSS.");
		classificacoesNivel4.put("79110800", "Multas Decorrentes de Sentenças Judiciais - Intra OFSS.");
		classificacoesNivel4.put("79110900", "Multas e Juros Previstos em Contratos - Intra OFSS.");
		classificacoesNivel4.put("79111000", "Multas Previstas na Legislação sobre Regime de Previdência Privada Complementar - Intra OFSS.");
		classificacoesNivel4.put("79111400", "Multas Previstas no Código de Trânsito Brasileiro - CTB - Intra OFSS.");
		classificacoesNivel4.put("79210100", "Indenizações por Danos Causados ao Patrimônio Público - Intra OFSS.");
		classificacoesNivel4.put("79210200", "Indenização por Posse ou Ocupação Ilícita de Bens Públicos - Intra OFSS.");
		classificacoesNivel4.put("79210300", "Indenização por Sinistro - Intra OFSS.");
		classificacoesNivel4.put("79210400", "Indenização pela Assistência Médico-Hospitalar - Intra OFSS.");
		classificacoesNivel4.put("79219900", "Outras Indenizações - Intra OFSS.");
		classificacoesNivel4.put("79220100", "Restituição de Convênios - Intra OFSS.");
		classificacoesNivel4.put("79220500", "Restituição de Contribuições Previdenciárias Complementares - Intra OFSS.");
		classificacoesNivel4.put("79220600", "Restituição de Despesas de Exercícios Anteriores - Intra OFSS.");
		classificacoesNivel4.put("79220900", "Restituição de Recursos de Fomento - Intra OFSS.");
		classificacoesNivel4.put("79221400", "Restituição de Recursos Transferidos - Intra OFSS.");
		classificacoesNivel4.put("79225000", "Restituições de Recursos Recebidos do SUS - Intra OFSS.");
		classificacoesNivel4.put("79225100", "Restituições de Recursos do FUNDEB - Intra OFSS.");
		classificacoesNivel4.put("79229900", "Outras Restituições - Intra OFSS.");
		classificacoesNivel4.put("79230200", "Ressarcimento de Custos - Intra OFSS.");
		classificacoesNivel4.put("79230300", "Reversão de Garantias - Intra OFSS.");
		classificacoesNivel4.put("79239900", "Outros Ressarcimentos - Intra OFSS.");
		// This intra text is shorter than its partner: "19310100" goes on with "em Crimes Comuns."
		// where this one stops at "Poder Público".
		classificacoesNivel4.put("79310100", "Bens, Direitos e Valores Perdidos em Favor do Poder Público - Intra OFSS.");
		classificacoesNivel4.put("79310500", "Receitas Reconhecidas por Força de Decisões Judiciais e de Tribunais Administrativos - Intra OFSS.");
		classificacoesNivel4.put("79310600", "Bens, Direitos e Valores Objeto de Renúncia Voluntária em Acordo de Não Persecução Penal - Intra OFSS.");
		classificacoesNivel4.put("79410100", "Multas e Juros de Mora da Alienação de Investimentos - Intra OFSS.");
		classificacoesNivel4.put("79410200", "Multas e Juros da Alienação de Estoques - Intra OFSS.");
		classificacoesNivel4.put("79410300", "Multas e Juros de Mora de Bens Móveis e Semoventes - Intra OFSS.");
		classificacoesNivel4.put("79419900", "Outras Multas e Juros de Mora de Alienações de Bens Móveis - Intra OFSS.");
		classificacoesNivel4.put("79420100", "Multas e Juros de Mora das Alienações de Bens Imóveis em Geral - Intra OFSS.");
		classificacoesNivel4.put("79429900", "Outras Multas e Juros de Mora de Alienações de Bens Imóveis - Intra OFSS.");
		classificacoesNivel4.put("79430100", "Multas e Juros da Alienação de Bens Intangíveis - Intra OFSS.");
		classificacoesNivel4.put("79440300", "Multas e Juros de Mora de Amortização de Empréstimos - Estados e Municípios - Intra OFSS.");
		classificacoesNivel4.put("79440600", "Multas e Juros de Mora de Amortização de Empréstimos Contratuais - Intra OFSS.");
		classificacoesNivel4.put("79440700", "Multas e Juros de Mora de Amortização de Financiamentos - Intra OFSS.");
		classificacoesNivel4.put("79499900", "Multas e Juros de Outras Receitas de Capital - Intra OFSS.");
		classificacoesNivel4.put("79990100", "Aportes Periódicos para Amortização de Déficit Atuarial do Regimes Próprios de Previdência e Sistema de Proteção Social - Intra OFSS.");
		classificacoesNivel4.put("79990600", "Contrapartida de Subvenções ou Subsídios - Intra OFSS.");
		classificacoesNivel4.put("79990700", "Disponibilidades de Recursos do Fundo Social - Intra OFSS.");
		classificacoesNivel4.put("79991100", "Variação Cambial - Intra OFSS.");
		classificacoesNivel4.put("79991200", "Encargos Legais pela Inscrição em Dívida Ativa e Receitas de Ônus de Sucumbência - Intra OFSS.");
		classificacoesNivel4.put("79991500", "Transação Resolutiva de Litígios de Receitas Não Administradas pela RFB - Intra OFSS.");
		classificacoesNivel4.put("79991600", "Títulos Executivos Extrajudiciais - Intra OFSS.");
		classificacoesNivel4.put("79991800", "Demais Créditos Decorrentes da Revisão de Contratos de Concessão - Intra OFSS.");
		classificacoesNivel4.put("79991900", "Receitas de Subvenções - Intra OFSS.");
		classificacoesNivel4.put("79999900", "Outras Receitas - Intra OFSS.");
		classificacoesNivel4.put("81120100", "Operações de Crédito Contratuais - Mercado Interno - Intra OFSS.");
		classificacoesNivel4.put("81125000", "Operações de Crédito Internas para Programas de Educação - Intra OFSS.");
		classificacoesNivel4.put("81125100", "Operações de Crédito Internas para Programas de Saúde - Intra OFSS.");
		classificacoesNivel4.put("81125200", "Operações de Crédito Internas para Programas de Saneamento - Intra OFSS.");
		classificacoesNivel4.put("81125300", "Operações de Crédito Internas para Programas de Meio Ambiente - Intra OFSS.");
		classificacoesNivel4.put("81125400", "Operações de Crédito Internas para Programas de Modernização da Administração Pública - Intra OFSS.");
		classificacoesNivel4.put("81125500", "Operações de Crédito Internas para Refinanciamento da Dívida Contratual - Intra OFSS.");
		classificacoesNivel4.put("81125600", "Operações de Crédito Internas para Programas de Moradia Popular - Intra OFSS.");
		classificacoesNivel4.put("81199900", "Outras Operações de Crédito - Mercado Interno - Intra OFSS.");
		classificacoesNivel4.put("82110100", "Alienação de Títulos, Valores Mobiliários e Aplicações Congêneres Temporárias - Intra OFSS.");
		classificacoesNivel4.put("82110200", "Alienação de Títulos, Valores Mobiliários e Aplicações Congêneres Permanentes - Intra OFSS.");
		classificacoesNivel4.put("82120200", "Alienação de Estoques Comerciais Destinados a Programas Sociais - Intra OFSS.");
		classificacoesNivel4.put("82130100", "Alienação de Bens Móveis e Semoventes - Intra OFSS.");
		classificacoesNivel4.put("82210100", "Alienação de Bens Imóveis - Intra OFSS.");
		classificacoesNivel4.put("82310100", "Alienação de Bens Intangíveis - Intra OFSS.");
		classificacoesNivel4.put("83110300", "Amortização de Empréstimos - Estados e Municípios - Intra OFSS.");
		classificacoesNivel4.put("83110600", "Amortização de Empréstimos Contratuais - Intra OFSS.");
		classificacoesNivel4.put("83110700", "Amortização de Financiamentos - Intra OFSS.");
		classificacoesNivel4.put("84315000", "Transferências de Recursos do Sistema Único de Saúde - SUS dos Municípios  - Intra OFSS.");
		classificacoesNivel4.put("84320100", "Transferências de Convênios dos Municípios e de Suas Entidades para Órgãos e Entidades da União - Intra OFSS.");
		classificacoesNivel4.put("84325000", "Transferências de Convênios dos Municípios destinados a Programas de Saúde - Intra OFSS.");
		classificacoesNivel4.put("84325100", "Transferências de Convênios dos Municípios destinadas a Programas de Educação - Intra OFSS.");
		classificacoesNivel4.put("84325200", "Transferências de Convênios dos Municípios destinadas a Programas de Saneamento - Intra OFSS.");
		classificacoesNivel4.put("84329900", "Outras Transferências de Convênios dos Municípios e de Suas Entidades - Intra OFSS.");
		classificacoesNivel4.put("84395000", "Transferências de Municípios a Consórcios Públicos - Intra OFSS.");
		classificacoesNivel4.put("84399900", "Outras Transferências dos Municípios - Intra OFSS.");
		classificacoesNivel4.put("84510100", "Transferências de Outras Instituições Públicas - Intra OFSS.");
		classificacoesNivel4.put("84999900", "Outras Transferências de Capital - Intra OFSS.");
		classificacoesNivel4.put("89110100", "Integralização de Capital Social - Intra OFSS.");
		classificacoesNivel4.put("89995000", "Receitas de Alienação de Certificados de Potencial Adicional de Construção - CEPAC - Intra OFSS.");
		classificacoesNivel4.put("89999900", "Outras Receitas de Capital - Intra OFSS.");
		return classificacoesNivel4;
	}

    // Builds the map of level-5 revenue classification codes to their descriptions.
    private Map<String, String> nivel5 () {
        // Level 5 sets the seventh digit, extending a level-4 key by one digit. Tracing
        // "11145110": zeroing the seventh digit gives "11145100" at level 4, keeping four digits
        // gives "11140000" at level 3, three give "11100000", two give "11000000" and one gives
        // "10000000". Only some level-4 keys have children here, so a child search may come back
        // empty.
        Map<String, String> classificacoesNivel5 = new HashMap<>();

        // Its parent "11120100" has just this child, while the sibling "11125000" has none at this
        // level.
        classificacoesNivel5.put("11120110","Imposto sobre a Propriedade Territorial Rural - Municípios Conveniados.");
        classificacoesNivel5.put("11130310","Imposto sobre a Renda - Retido na Fonte - Trabalho.");
        classificacoesNivel5.put("11130320","Imposto sobre a Renda - Retido na Fonte - Capital.");
        classificacoesNivel5.put("11130340","Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos.");
        classificacoesNivel5.put("11145110","Imposto sobre Serviços de Qualquer Natureza - ISSQN.");
        classificacoesNivel5.put("11145120","Adicional ISS - Fundo Municipal de Combate à Pobreza.");
        // Seventh digits are sparse and can skip: under "12195000" only 1 and 9 appear, as
        // "12195010" and "12195090", and under "12150200" only 1 and 2.
        classificacoesNivel5.put("12150110","Contribuição do Servidor Civil Ativo.");
        classificacoesNivel5.put("12150120","Contribuição do Servidor Civil Inativo.");
        classificacoesNivel5.put("12150130","Contribuição do Servidor Civil - Pensionistas.");
        classificacoesNivel5.put("12150140","Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Ativo.");
        classificacoesNivel5.put("12150150","Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo.");
        classificacoesNivel5.put("12150160","Contribuição Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas.");
        classificacoesNivel5.put("12150210","Contribuição Patronal - Servidor Civil Ativo.");
        classificacoesNivel5.put("12150220","Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal - Servidor Civil Ativo.");
        classificacoesNivel5.put("12155010","Contribuição Patronal - Servidor Civil - Inativo.");
        classificacoesNivel5.put("12155020","Contribuição Patronal - Servidor Civil - Pensionistas.");
        classificacoesNivel5.put("12155030","Contribuição Patronal Oriunda de Sentenças Judiciais - Servidor Civil Inativo.");
        classificacoesNivel5.put("12155040","Contribuição Patronal Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas.");
        classificacoesNivel5.put("12155110","Contribuição Patronal - Servidor Civil Ativo - Parcelamentos.");
        classificacoesNivel5.put("12155120","Contribuição Patronal - Servidor Civil Inativo - Parcelamentos.");
        classificacoesNivel5.put("12155130","Contribuição Patronal - Servidor Civil - Pensionistas - Parcelamentos.");
        classificacoesNivel5.put("12160310","Contribuição para Fundos de Assistência Médica - Servidores Civis.");
        classificacoesNivel5.put("12160320","Contribuição para Fundos de Assistência Médica - Servidores Civis - Parcelamentos.");
        classificacoesNivel5.put("12169910","Contribuição para Fundos de Assistência Médica - Outros Beneficiários.");
        classificacoesNivel5.put("12169920","Contribuição para Fundos de Assistência Médica - Outros Beneficiários - Parcelamentos.");
        classificacoesNivel5.put("12195010","Contribuições Previdenciárias de Benefícios Mantidos pelo Tesouro.");
        classificacoesNivel5.put("12195090","Demais Contribuições Previdenciárias.");
        classificacoesNivel5.put("12199910","Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB.");
        classificacoesNivel5.put("12199920","Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos.");
        classificacoesNivel5.put("12219910","Outras Contribuições Econômicas - Não Arrecadadas e Não Projetadas pela RFB.");
        classificacoesNivel5.put("13110110","Aluguéis e Arrendamentos.");
        classificacoesNivel5.put("13110120","Foros, Laudêmios e Tarifas de Ocupação.");
        classificacoesNivel5.put("13610110","Cessão do Direito de Operacionalização de Pagamentos - Poderes Executivo e Legislativo.");
        classificacoesNivel5.put("16115090","Outros Serviços de Administração Previdenciária.");
        classificacoesNivel5.put("16995010","Serviços de Saneamento Básico - Abastecimento de Água.");
        classificacoesNivel5.put("16995020","Serviços de Saneamento Básico - Esgotamento Sanitário.");
        classificacoesNivel5.put("16995030","Serviços de Saneamento Básico - Limpeza Urbana e Manejo de Resíduos Sólidos.");
        classificacoesNivel5.put("16995040","Serviços de Saneamento Básico - Drenagem e Manejo das Águas Pluviais Urbanas.");
        // A seventh digit of 9 holds the group's catch-all here after 1 to 4, leaving 5 to 8
        // unused.
        classificacoesNivel5.put("16995090","Outros Serviços Sujeitos à Regulação.");
        classificacoesNivel5.put("17115110","Cota-Parte do Fundo de Participação dos Municípios - Cota Mensal.");
        classificacoesNivel5.put("17115120","Cota-Parte do Fundo de Participação do Municípios - Cotas Extraordinárias.");
        classificacoesNivel5.put("17125210","Cota-parte da Compensação Financeira pela Produção de Petróleo - Lei nº 7990/89.");
        classificacoesNivel5.put("17125220","Cota-parte pelo Excedente da Produção do Petróleo - Lei nº 9478/97, artigo 49, I e II.");
        classificacoesNivel5.put("17125230","Cota-parte pela Participação Especial - Lei nº 9478/97, artigo 50.");
        classificacoesNivel5.put("17125240","Cota-Parte do Fundo Especial do Petróleo - FEP.");
        // The "17135000" and "17135100" groups share one seventh-digit layout, 1 to 5 and then 9,
        // with matching subject endings in the texts.
        classificacoesNivel5.put("17135010","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Atenção Primária.");
        classificacoesNivel5.put("17135020","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Atenção Especializada.");
        classificacoesNivel5.put("17135030","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Vigilância em Saúde.");
        classificacoesNivel5.put("17135040","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Assistência Farmacêutica.");
        classificacoesNivel5.put("17135050","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Gestão do SUS.");
        classificacoesNivel5.put("17135090","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Outros Programas.");
        classificacoesNivel5.put("17135110","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Atenção Primária.");
        classificacoesNivel5.put("17135120","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Atenção Especializada.");
        classificacoesNivel5.put("17135130","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Vigilância em Saúde.");
        classificacoesNivel5.put("17135140","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Assistência Farmacêutica.");
        classificacoesNivel5.put("17135150","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Gestão do SUS.");
        classificacoesNivel5.put("17135190","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Outros Programas.");
        classificacoesNivel5.put("17145410","Transferências referentes ao Programa Nacional de Inclusão de Jovens - Projovem Urbano.");
        classificacoesNivel5.put("17145420","Transferências referentes ao Programa Nacional de Inclusão de Jovens - Projovem Campo.");
        classificacoesNivel5.put("17195410","Transferências de Recursos do Fundo Nacional de Segurança Pública - FNSP - Obrigatórias.");
        classificacoesNivel5.put("17195420","Transferências de Recursos do Fundo Nacional de Segurança Pública - FNSP - Acordadas.");
        classificacoesNivel5.put("19110610","Multas Administrativas por Danos Ambientais.");
        classificacoesNivel5.put("19110620","Multas Judiciais por Danos Ambientais.");
        classificacoesNivel5.put("19111310","Multas da Legislação Anticorrupção Oriundas de Processos Administrativos de Responsabilização.");
        classificacoesNivel5.put("19111320","Multas da Legislação Anticorrupção Oriundas de Acordos de Leniência.");
        classificacoesNivel5.put("19220110","Restituição de Convênios - Primárias.");
        classificacoesNivel5.put("19220120","Restituição de Convênios - Financeiras.");
        classificacoesNivel5.put("19220630","Restituição de Despesas Primárias de Exercícios Anteriores.");
        classificacoesNivel5.put("19220640","Restituição de Despesas Financeiras de Exercícios Anteriores.");
        classificacoesNivel5.put("19221410","Restituição de Recursos Primários Transferidos.");
        classificacoesNivel5.put("19221420","Restituição de Recursos Financeiros Transferidos.");
        classificacoesNivel5.put("19410220","Multas e Juros de Alienação de Estoques - Destinados a Programas Sociais.");
        classificacoesNivel5.put("19440710","Multas e Juros de Mora de Amortização de Financiamentos em Geral.");
        classificacoesNivel5.put("19991210","Encargos Legais pela Inscrição em Dívida Ativa.");
        classificacoesNivel5.put("19991220","Ônus de Sucumbência.");
        classificacoesNivel5.put("19991610","Termo de Ajustamento de Conduta - TAC.");
        classificacoesNivel5.put("19999920","Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Primárias .");
        classificacoesNivel5.put("19999930","Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Financeiras.");
        classificacoesNivel5.put("23110710","Amortização de Financiamentos em Geral.");
        classificacoesNivel5.put("24115010","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Atenção Primária.");
        classificacoesNivel5.put("24115020","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Atenção Especializada.");
        classificacoesNivel5.put("24115030","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Vigilância em Saúde.");
        classificacoesNivel5.put("24115040","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Assistência Farmacêutica.");
        classificacoesNivel5.put("24115050","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Gestão do SUS.");
        classificacoesNivel5.put("24115090","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Outros Programas.");
        classificacoesNivel5.put("24115110","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Atenção Primária.");
        classificacoesNivel5.put("24115120","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Atenção Especializada.");
        // The capital group does not keep that layout: under "24115100" digit 3 is Assistência
        // Farmacêutica and 4 is Vigilância em Saúde, the reverse of "17135130" and "17135140", so
        // the same final digit can name a different subject under another parent.
        classificacoesNivel5.put("24115130","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Assistência Farmacêutica.");
        classificacoesNivel5.put("24115140","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Vigilância em Saúde.");
        classificacoesNivel5.put("24115150","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Gestão do SUS.");
        classificacoesNivel5.put("24115190","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Outros Programas.");
        classificacoesNivel5.put("24125010","Transferências para o Programa de Apoio ao Transporte Escolar para Educação Básica - CAMINHO DA ESCOLA.");
        classificacoesNivel5.put("24125020","Transferências para o Programa Nacional de Reestruturação e Aquisição de Equipamentos para a Rede Escolar Pública de Educação Infantil - Proinfância.");
        classificacoesNivel5.put("24125090","Outras transferências destinadas a Programas de Educação.");
        classificacoesNivel5.put("24195410","Transferências de Recursos do Fundo Nacional de Segurança Pública - FNSP - Obrigatórias .");
        classificacoesNivel5.put("24195420","Transferências de Recursos do Fundo Nacional de Segurança Pública - FNSP - Acordadas .");
        // The level-5 intra block starts here, and partners are again partial: there are no intra
        // keys for the "12150110" to "12150160" family, and the first key under "7215" is
        // "72150210".
        classificacoesNivel5.put("71120110","Imposto sobre a Propriedade Territorial Rural - Municípios Conveniados - Intra OFSS.");
        classificacoesNivel5.put("71130340","Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Intra OFSS.");
        classificacoesNivel5.put("71145110","Imposto sobre Serviços de Qualquer Natureza - ISSQN - Intra OFSS.");
        classificacoesNivel5.put("71145120","Adicional ISS - Fundo Municipal de Combate à Pobreza - Intra OFSS.");
        classificacoesNivel5.put("72150210","Contribuição Patronal - Servidor Civil Ativo - Intra OFSS.");
        classificacoesNivel5.put("72150220","Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal - Servidor Civil Ativo - Intra OFSS.");
        classificacoesNivel5.put("72155010","Contribuição Patronal - Servidor Civil - Inativo - Intra OFSS.");
        classificacoesNivel5.put("72155020","Contribuição Patronal - Servidor Civil - Pensionistas - Intra OFSS.");
        classificacoesNivel5.put("72155030","Contribuição Patronal Oriunda de Sentenças Judiciais - Servidor Civil Inativo - Intra OFSS.");
        classificacoesNivel5.put("72155040","Contribuição Patronal Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas - Intra OFSS.");
        classificacoesNivel5.put("72155110","Contribuição Patronal - Servidor Civil Ativo - Parcelamentos - Intra OFSS.");
        classificacoesNivel5.put("72155120","Contribuição Patronal - Servidor Civil Inativo - Parcelamentos - Intra OFSS.");
        classificacoesNivel5.put("72155130","Contribuição Patronal - Servidor Civil - Pensionistas - Parcelamentos - Intra OFSS.");
        classificacoesNivel5.put("72160310","Contribuição para Fundos de Assistência Médica - Servidores Civis - Intra OFSS.");
        classificacoesNivel5.put("72160320","Contribuição para Fundos de Assistência Médica - Servidores Civis - Parcelamentos - Intra OFSS.");
        classificacoesNivel5.put("72169910","Contribuição para Fundos de Assistência Médica - Outros Beneficiários - Intra OFSS.");
        classificacoesNivel5.put("72169920","Contribuição para Fundos de Assistência Médica - Outros Beneficiários - Parcelamentos - Intra OFSS.");
        classificacoesNivel5.put("72199910","Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Intra OFSS.");
        classificacoesNivel5.put("72199920","Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Intra OFSS.");
        classificacoesNivel5.put("72219910","Outras Contribuições Econômicas - Não Arrecadadas e Não Projetadas pela RFB - Intra OFSS.");
        classificacoesNivel5.put("73110110","Aluguéis e Arrendamentos - Intra OFSS.");
        classificacoesNivel5.put("73110120","Foros, Laudêmios e Tarifas de Ocupação - Intra OFSS.");
        classificacoesNivel5.put("73610110","Cessão do Direito de Operacionalização de Pagamentos - Poderes Executivo e Legislativo - Intra OFSS.");
        // This key has no partner "16115010" in the table, so pairing fails both ways: an intra
        // code can exist without its counterpart, not only the reverse.
        classificacoesNivel5.put("76115010","Taxa de Administração do RPPS - Intra OFSS.");
        classificacoesNivel5.put("76115090","Outros Serviços de Administração Previdenciária - Intra OFSS.");
        classificacoesNivel5.put("76995010","Serviços de Saneamento Básico - Abastecimento de Água - Intra OFSS.");
        classificacoesNivel5.put("76995020","Serviços de Saneamento Básico - Esgotamento Sanitário - Intra OFSS.");
        classificacoesNivel5.put("76995030","Serviços de Saneamento Básico - Limpeza Urbana e Manejo de Resíduos Sólidos - Intra OFSS.");
        classificacoesNivel5.put("76995040","Serviços de Saneamento Básico - Drenagem e Manejo das Águas Pluviais Urbanas - Intra OFSS.");
        classificacoesNivel5.put("76995090","Outros Serviços Sujeitos à Regulação - Intra OFSS.");
        classificacoesNivel5.put("79110610","Multas Administrativas por Danos Ambientais - Intra OFSS.");
        classificacoesNivel5.put("79110620","Multas Judiciais por Danos Ambientais - Intra OFSS.");
        classificacoesNivel5.put("79220110","Restituição de Convênios - Primárias - Intra OFSS.");
        classificacoesNivel5.put("79220120","Restituição de Convênios - Financeiras - Intra OFSS.");
        classificacoesNivel5.put("79220630","Restituição de Despesas Primárias de Exercícios Anteriores - Intra OFSS.");
        classificacoesNivel5.put("79220640","Restituição de Despesas Financeiras de Exercícios Anteriores - Intra OFSS.");
        classificacoesNivel5.put("79221410","Restituição de Recursos Primários Transferidos - Intra OFSS.");
        classificacoesNivel5.put("79221420","Restituição de Recursos Financeiros Transferidos - Intra OFSS.");
        classificacoesNivel5.put("79410220","Multas e Juros de Alienação de Estoques - Destinados a Programas Sociais - Intra OFSS.");
        classificacoesNivel5.put("79440710","Multas e Juros de Mora de Amortização de Financiamentos em Geral - Intra OFSS.");
        classificacoesNivel5.put("79991210","Encargos Legais pela Inscrição em Dívida Ativa - Intra OFSS.");
        classificacoesNivel5.put("79991220","Ônus de Sucumbência - Intra OFSS.");
        classificacoesNivel5.put("79991610","Termo de Ajustamento de Conduta - TAC - Intra OFSS.");
        classificacoesNivel5.put("79999920","Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Primárias  - Intra OFSS.");
        classificacoesNivel5.put("79999930","Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Financeiras - Intra OFSS.");
        // Last entry; it mirrors "23110710", and no level-5 key is led by 8 other than this one.
        classificacoesNivel5.put("83110710","Amortização de Financiamentos em Geral - Intra OFSS.");

        return classificacoesNivel5;
    }

    /**
     * Level 6 (all eight digits) of the 2024 table is not in the project and cannot be had
     * here: the map is empty, so no level-6 code comes from this table.
     */
    private Map<String, String> nivel6() {
        // Loading level 6 therefore leaves the stored map empty and receitas and nomes as
        // zero-length arrays rather than null. The map is still new and mutable on each call, so
        // entries a caller adds through the getter are discarded by the next load.
        return new HashMap<>();
    }
}
