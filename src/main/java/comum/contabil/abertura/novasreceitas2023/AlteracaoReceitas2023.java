/*
 * Holds three pairs of parallel string arrays: eight-digit code strings and, at the same index,
 * their Portuguese titles, grouped under the suffixes 4, 5 and 6. The field initializers fix the
 * data, so each new instance starts with its own arrays of 17, 30 and 171 entries. Nothing here
 * searches, filters or joins them. Callers read each array through its getter or replace it whole
 * through its setter. Any code that walks a code array while indexing the matching title array
 * relies on both having the same length and order, and no method here checks that.
 */
package comum.contabil.abertura.novasreceitas2023;

/**
 * Plain data holder with no constructor logic: the implicit no-argument constructor runs the six
 * field initializers, and the only behaviour is reading or replacing whole arrays. No field is
 * static, so two instances share an array only if a caller hands the same array to both of them
 * through a setter.
 */
public class AlteracaoReceitas2023 {

    /**
     * Seventeen codes, each ending in "00", paired by position with nomeReceitaAlterada4. Seven of
     * them also appear in receitaAlterada5: 13510100, 13499900, 16315000, 16315100, 16315200,
     * 16315300 and 16319900. A lookup that scans both arrays can therefore match the same code
     * twice. The codes starting with 7 mirror codes starting with 1 or share their tail. For
     * example, 73340100 differs from 13340100 only in the first digit, and its title only adds " -
     * Intra OFSS".
     */
    private String[] receitaAlterada4 = {"13340100", "13399900",
            "73340100", "73399900", "12150100", "12150200", "12150300",
            "17920100", "13510100", "13499900", "13999900", "14110100",
            "16315000", "16315100", "16315200", "16315300", "16319900"};

    /**
     * Titles for receitaAlterada4, index for index: position 0 pairs "13340100" with the energy
     * concession title, and position 16 pairs "16319900" with "Outros Serviços de Atendimento à
     * Saúde". The seven codes shared with the suffix-5 group carry identical titles there. For
     * example, 13510100 has the Outorga title here at index 8 and in nomeReceitaAlterada5 at index
     * 22. Edit both copies together if one changes.
     */
    private String[] nomeReceitaAlterada4 = {"Concessão dos Serviços de Geração, Transmissão ou Distribuição de Energia Elétrica",
            "Outras Delegações de Serviços Públicos", "Concessão dos Serviços de Geração, Transmissão ou Distribuição de Energia Elétrica - Intra OFSS",
            "Outras Delegações de Serviços Públicos - Intra OFSS", "Contribuição do Servidor Civil",
            "Contribuição Patronal - Servidor Civil", "Contribuição do Servidor Civil - Parcelamentos",
            "Transferências Provenientes de Depósitos Não Identificados", "Outorga de Direito de Uso ou de Exploração de Criação Protegida - Instituição Científica e Tecnológica",
            "Outras Delegações para Exploração de Recursos Naturais", "Outras Receitas Patrimoniais",
            "Receita Agropecuária", "Serviços Hospitalares", "Serviços de Registro, Análise e Controle da Saúde",
            "Serviços Radiológicos e Laboratoriais", "Serviços Ambulatoriais", "Outros Serviços de Atendimento à Saúde"};

    /**
     * Thirty codes paired by position with nomeReceitaAlterada5. Several extend a suffix-4 code:
     * "12150110" through "12150160" share their first six characters "121501" with "12150100" in
     * receitaAlterada4. Codes beginning with 7 repeat a code beginning with 1 with only the first
     * digit changed, for example 11130310 and 71130310. The last eight entries, from index 22 on,
     * end in "00", and seven of them are also in receitaAlterada4.
     */
    private String[] receitaAlterada5 = {"11130310", "11130340",
            "12160310", "12160320", "12199910", "12199920",
            "17115120", "71130310", "71130340", "72160310",
            "72160320", "72199910", "72199920", "77115120",
            "12150110", "12150120", "12150130", "12150140",
            "12150150", "12150160", "12150210", "12150220",
            "13510100", "13499900", "16210200", "16315000",
            "16315100", "16315200", "16315300", "16319900"};

    /**
     * Titles for receitaAlterada5 in the same order. Index 0 "11130310" pairs with "Imposto sobre
     * a Renda - Retido na Fonte - Trabalho". Index 7 "71130310" pairs with the same text plus " -
     * Intra OFSS". Index 24 "16210200" pairs with the transport services title. Inserting or
     * removing a title without doing the same at that index in receitaAlterada5 shifts every later
     * pairing by one.
     */
    private String[] nomeReceitaAlterada5 = {"Imposto sobre a Renda - Retido na Fonte - Trabalho",
            "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos",
            "Contribuição para Fundos de Assistência Médica - Servidores Civis",
            "Contribuição para Fundos de Assistência Médica - Servidores Civis - Parcelamentos",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos",
            "Cota-Parte do Fundo de Participação do Municípios - Cotas Extraordinárias",
            "Imposto sobre a Renda - Retido na Fonte - Trabalho - Intra OFSS",
            "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Intra OFSS",
            "Contribuição para Fundos de Assistência Médica - Servidores Civis - Intra OFSS",
            "Contribuição para Fundos de Assistência Médica - Servidores Civis - Parcelamentos - Intra OFSS",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Intra OFSS",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Intra OFSS",
            "Cota-Parte do Fundo de Participação do Municípios - Cotas Extraordinárias - Intra OFSS",
            "Contribuição do Servidor Civil Ativo", "Contribuição do Servidor Civil Inativo",
            "Contribuição do Servidor Civil - Pensionistas", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Ativo",
            "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas",
            "Contribuição Patronal - Servidor Civil Ativo", "Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal - Servidor Civil Ativo",
            "Outorga de Direito de Uso ou de Exploração de Criação Protegida - Instituição Científica e Tecnológica",
            "Outras Delegações para Exploração de Recursos Naturais", "Serviços de Transporte de Passageiros ou Mercadorias", "Serviços Hospitalares",
            "Serviços de Registro, Análise e Controle da Saúde", "Serviços Radiológicos e Laboratoriais", "Serviços Ambulatoriais", "Outros Serviços de Atendimento à Saúde"};

    /**
     * 171 codes paired by position with nomeReceitaAlterada6; none of them ends in 0, and none
     * appears in the suffix-4 or suffix-5 arrays. Most come in runs of eight whose last digit goes
     * 1 to 8, such as 11130311 through 11130318. Each run's first seven characters match a
     * suffix-5 code: 12150111 to 12150118 all start with "1215011", the start of 12150110. Entries
     * whose titles have only a "Principal" variant appear alone with last digit 1, for example
     * 17115121, 16315001 and 16410101.
     */
    private String[] receitaAlterada6 = {"11130311", "11130312", "11130313", "11130314", "11130315", "11130316", "11130317", "11130318", "11130341", "11130342", "11130343", "11130344", "11130345", "11130346", "11130347", "11130348",
            "12199911", "12199912", "12199913", "12199914", "12199915", "12199916", "12199917", "12199918", "12199921", "12199922", "12199923", "12199924", "12199925", "12199926", "12199927", "12199928", "17115121", "71130311",
            "71130312", "71130313", "71130314", "71130315", "71130316", "71130317", "71130318", "71130341", "71130342", "71130343", "71130344", "71130345", "71130346", "71130347", "71130348", "72199911", "72199912", "72199913",
            "72199914", "72199915", "72199916", "72199917", "72199918", "72199921", "72199922", "72199923", "72199924", "72199925", "72199926", "72199927", "72199928", "77115121", "12150111", "12150112", "12150113", "12150114", "12150115",
            "12150116", "12150117", "12150118", "12150121", "12150122", "12150123", "12150124", "12150125", "12150126", "12150127", "12150128", "12150131", "12150132", "12150133", "12150134", "12150135", "12150136", "12150137", "12150138",
            "12150141", "12150142", "12150143", "12150144", "12150145", "12150146", "12150147", "12150148", "12150151", "12150152", "12150153", "12150154", "12150155", "12150156", "12150157", "12150158", "12150161", "12150162", "12150163",
            "12150164", "12150165", "12150166", "12150167", "12150168", "12150211", "12150212", "12150213", "12150214", "12150215", "12150216", "12150217", "12150218", "12150221", "12150222", "12150223", "12150224", "12150225", "12150226", "12150227",
            "12150228", "12150301", "12150302", "12150303", "12150304", "12150305", "12150306", "12150307", "12150308", "13510101", "13499901", "14110101", "14110102", "14110103", "14110104", "14110105", "14110106", "14110107", "14110108", "16110101",
            "16110102", "16110103", "16110104", "16110105", "16110106", "16110107", "16110108", "16210201", "16210202", "16210203", "16210204", "16210205", "16210206", "16210207", "16210208", "16315001", "16315101", "16315201", "16315301", "16319901", "16410101", "16410201"};

    /**
     * Titles for receitaAlterada6, also 171 long. Each run of eight follows the same ending order,
     * which matches the code's last digit from 1 to 8: Principal, Multas e Juros, Dívida Ativa,
     * Dívida Ativa - Multas e Juros, then Multas and Juros com Destinação Diferenciada, then their
     * Dívida Ativa forms. Tracing one case, 11130313 is the third of its run, so it pairs with
     * "... Trabalho - Dívida Ativa". Many titles are split with + across lines into one
     * compile-time constant. The space at each break must stay on exactly one side of the +, or
     * the joined title gains or loses a space.
     */
    private String[] nomeReceitaAlterada6 = {"Imposto sobre a Renda - Retido na Fonte - Trabalho - Principal", "Imposto sobre a Renda - Retido na Fonte - Trabalho - Multas e Juros", "Imposto sobre a Renda - Retido na Fonte - Trabalho - Dívida Ativa",
            "Imposto sobre a Renda - Retido na Fonte - Trabalho - Dívida Ativa - Multas e Juros", "Imposto sobre a Renda - Retido na Fonte - Trabalho - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Imposto sobre a Renda - Retido na Fonte - Trabalho - Juros com Destinação Diferenciada por Legislação Pertinente", "Imposto sobre a Renda - Retido na Fonte - Trabalho - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Imposto sobre a Renda - Retido na Fonte - Trabalho - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Principal",
            "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Multas e Juros", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Dívida Ativa",
            "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Dívida Ativa - Multas e Juros", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Juros com Destinação Diferenciada por Legislação Pertinente", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Principal",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB -  Multas e Juros", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Dívida Ativa",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Dívida Ativa - Multas e Juros", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Juros com Destinação Diferenciada por Legislação Pertinente", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Principal",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos -  Multas e Juros", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Dívida Ativa",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Dívida Ativa - Multas e Juros", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Juros com Destinação Diferenciada por Legislação Pertinente", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Cota-Parte do Fundo de Participação do Municípios - Cotas Extraordinárias - Principal",
            "Imposto sobre a Renda - Retido na Fonte - Trabalho - Principal - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Trabalho - Multas e Juros - Intra OFSS", "Imposto sobre a Renda - " +
            "Retido na Fonte - Trabalho - Dívida Ativa - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Trabalho - Dívida Ativa - Multas e Juros - Intra OFSS",
            "Imposto sobre a Renda - Retido na Fonte - Trabalho - Multas com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Imposto sobre a Renda - " +
            "Retido na Fonte - Trabalho - Juros com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Trabalho - " +
            "Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Trabalho - Dívida Ativa - " +
            "Juros com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Principal - Intra OFSS",
            "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Multas e Juros - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Dívida Ativa - Intra OFSS",
            "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Dívida Ativa - Multas e Juros - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - " +
            "Multas com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - " +
            "Juros com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Dívida Ativa - " +
            "Multas com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos - Dívida Ativa - " +
            "Juros com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - " +
            "Principal - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB -  Multas e Juros - Intra OFSS", "Demais Contribuições Sociais" +
            " Não Arrecadadas e Não Projetadas pela RFB - Dívida Ativa - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Dívida Ativa" +
            " - Multas e Juros - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Multas com Destinação Diferenciada por " +
            "Legislação Pertinente - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Juros com Destinação Diferenciada por " +
            "Legislação Pertinente - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Dívida Ativa - Multas com Destinação " +
            "Diferenciada por Legislação Pertinente - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Dívida Ativa - Juros com " +
            "Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos -" +
            " Principal - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos -  Multas e Juros - Intra OFSS", "Demais Contribuições" +
            " Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Dívida Ativa - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB" +
            " - Parcelamentos - Dívida Ativa - Multas e Juros - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - " +
            "Multas com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - " +
            "Juros com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos - Dívida" +
            " Ativa - Multas com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Parcelamentos -" +
            " Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente - Intra OFSS", "Cota-Parte do Fundo de Participação do Municípios - Cotas Extraordinárias" +
            " - Principal - Intra OFSS", "Contribuição do Servidor Civil Ativo - Principal", "Contribuição do Servidor Civil Ativo - Multas e Juros", "Contribuição do Servidor Civil Ativo - Dívida Ativa",
            "Contribuição do Servidor Civil Ativo - Dívida Ativa - Multas e Juros", "Contribuição do Servidor Civil Ativo - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Contribuição do Servidor Civil Ativo - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil Ativo - Dívida Ativa - Multas " +
            "com Destinação Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil Ativo - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente",
            "Contribuição do Servidor Civil Inativo - Principal", "Contribuição do Servidor Civil Inativo - Multas e Juros", "Contribuição do Servidor Civil Inativo - Dívida Ativa",
            "Contribuição do Servidor Civil Inativo - Dívida Ativa - Multas e Juros", "Contribuição do Servidor Civil Inativo - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Contribuição do Servidor Civil Inativo - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil Inativo - Dívida Ativa - Multas " +
            "com Destinação Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil Inativo - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente",
            "Contribuição do Servidor Civil - Pensionistas - Principal", "Contribuição do Servidor Civil - Pensionistas - Multas e Juros", "Contribuição do Servidor Civil - Pensionistas -" +
            " Dívida Ativa", "Contribuição do Servidor Civil - Pensionistas - Dívida Ativa - Multas e Juros", "Contribuição do Servidor Civil - Pensionistas - Multas com Destinação " +
            "Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil - Pensionistas - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição do " +
            "Servidor Civil - Pensionistas - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil - Pensionistas - Dívida " +
            "Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Ativo - Principal", "Contribuição Oriunda de " +
            "Sentenças Judiciais - Servidor Civil Ativo - Multas e Juros", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Ativo - Dívida Ativa", "Contribuição Oriunda de " +
            "Sentenças Judiciais - Servidor Civil Ativo - Dívida Ativa - Multas e Juros", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Ativo - Multas com Destinação " +
            "Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Ativo - Juros com Destinação Diferenciada por Legislação Pertinente",
            "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Ativo - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças " +
            "Judiciais - Servidor Civil Ativo - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo -" +
            " Principal", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo - Multas e Juros", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo - " +
            "Dívida Ativa", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo - Dívida Ativa - Multas e Juros", "Contribuição Oriunda de Sentenças Judiciais - Servidor " +
            "Civil Inativo - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo - Juros com Destinação Diferenciada " +
            "por Legislação Pertinente", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil Inativo - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças " +
            "Judiciais - Servidor Civil - Pensionistas - Principal", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas - Multas e Juros", "Contribuição Oriunda de " +
            "Sentenças Judiciais - Servidor Civil - Pensionistas - Dívida Ativa", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas - Dívida Ativa - Multas e Juros",
            "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças Judiciais - " +
            "Servidor Civil - Pensionistas - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas - Dívida Ativa -" +
            " Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição Oriunda de Sentenças Judiciais - Servidor Civil - Pensionistas - Dívida Ativa - Juros com Destinação " +
            "Diferenciada por Legislação Pertinente", "Contribuição Patronal - Servidor Civil Ativo - Principal", "Contribuição Patronal - Servidor Civil Ativo - Multas e Juros", "Contribuição Patronal" +
            " - Servidor Civil Ativo - Dívida Ativa", "Contribuição Patronal - Servidor Civil Ativo - Dívida Ativa - Multas e Juros", "Contribuição Patronal - Servidor Civil Ativo - Multas com Destinação " +
            "Diferenciada por Legislação Pertinente", "Contribuição Patronal - Servidor Civil Ativo - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição Patronal - Servidor" +
            " Civil Ativo - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição Patronal - Servidor Civil Ativo - Dívida Ativa - Juros com Destinação " +
            "Diferenciada por Legislação Pertinente", "Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal - Servidor Civil Ativo - Principal", "Contribuição Patronal Oriunda de " +
            "Sentenças Judiciais - Patronal - Servidor Civil Ativo - Multas e Juros", "Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal - Servidor Civil Ativo - Dívida Ativa",
            "Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal - Servidor Civil Ativo - Dívida Ativa - Multas e Juros", "Contribuição Patronal Oriunda de Sentenças Judiciais " +
            "- Patronal - Servidor Civil Ativo - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal " +
            "- Servidor Civil Ativo - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal - Servidor Civil Ativo" +
            " - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição Patronal Oriunda de Sentenças Judiciais - Patronal - Servidor Civil Ativo - Dívida Ativa" +
            " - Juros com Destinação Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil - Parcelamentos - Principal", "Contribuição do Servidor Civil - Parcelamentos - Multas e "+
            "Juros", "Contribuição do Servidor Civil - Parcelamentos - Dívida Ativa", "Contribuição do Servidor Civil - Parcelamentos - Dívida Ativa - Multas e Juros", "Contribuição do Servidor" +
            " Civil - Parcelamentos - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil - Parcelamentos - Juros com Destinação Diferenciada por Legislação" +
            " Pertinente", "Contribuição do Servidor Civil - Parcelamentos - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente", "Contribuição do Servidor Civil - " +
            "Parcelamentos - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Outorga de Direito de Uso ou de Exploração de Criação Protegida - Instituição Científica " +
            "e Tecnológica - Principal", "Outras Delegações para Exploração de Recursos Naturais - Principal", "Receita Agropecuária - Principal", "Receita Agropecuária - Multas e Juros",
            "Receita Agropecuária - Dívida Ativa", "Receita Agropecuária - Dívida Ativa - Multas e Juros", "Receita Agropecuária - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Receita Agropecuária - Juros com Destinação Diferenciada por Legislação Pertinente", "Receita Agropecuária - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente",
            "Receita Agropecuária - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Serviços Administrativos e Comerciais Gerais Prestados por Entidades e Órgãos Públicos" +
            " em Geral - Principal", "Serviços Administrativos e Comerciais Gerais Prestados por Entidades e Órgãos Públicos em Geral - Multas e Juros", "Serviços Administrativos e Comerciais Gerais Prestados" +
            " por Entidades e Órgãos Públicos em Geral - Dívida Ativa", "Serviços Administrativos e Comerciais Gerais Prestados por Entidades e Órgãos Públicos em Geral - Dívida Ativa - Multas e Juros",
            "Serviços Administrativos e Comerciais Gerais Prestados por Entidades e Órgãos Públicos em Geral - Multas com Destinação Diferenciada por Legislação Pertinente", "Serviços " +
            "Administrativos e Comerciais Gerais Prestados por Entidades e Órgãos Públicos em Geral - Juros com Destinação Diferenciada por Legislação Pertinente", "Serviços Administrativos e " +
            "Comerciais Gerais Prestados por Entidades e Órgãos Públicos em Geral - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente", "Serviços Administrativos e " +
            "Comerciais Gerais Prestados por Entidades e Órgãos Públicos em Geral - Dívida Ativa - Juros com Destinação Diferenciada por Legislação Pertinente", "Serviços de Transporte de " +
            "Passageiros ou Mercadorias - Principal", "Serviços de Transporte de Passageiros ou Mercadorias - Multas e Juros", "Serviços de Transporte de Passageiros ou Mercadorias - Dívida Ativa",
            "Serviços de Transporte de Passageiros ou Mercadorias - Dívida Ativa - Multas e Juros", "Serviços de Transporte de Passageiros ou Mercadorias - Multas com Destinação Diferenciada por " +
            "Legislação Pertinente", "Serviços de Transporte de Passageiros ou Mercadorias - Juros com Destinação Diferenciada por Legislação Pertinente", "Serviços de Transporte de Passageiros ou " +
            "Mercadorias - Dívida Ativa - Multas com Destinação Diferenciada por Legislação Pertinente", "Serviços de Transporte de Passageiros ou Mercadorias - Dívida Ativa - Juros com " +
            "Destinação Diferenciada por Legislação Pertinente", "Serviços Hospitalares - Principal", "Serviços de Registro, Análise e Controle da Saúde - Principal", "Serviços Radiológicos e " +
            "Laboratoriais - Principal", "Serviços Ambulatoriais - Principal", "Outros Serviços de Atendimento à Saúde - Principal", "Retorno de Operações, Juros e Encargos Financeiros - Principal",
            "Concessão de Avais, Garantias e Seguros - Principal"};

    /**
     * Returns the field's array itself, not a copy. Writing an element through the result changes
     * what later calls on this instance return, and it can break the position pairing with
     * nomeReceitaAlterada4.
     */
    public String[] getReceitaAlterada4() {
        return receitaAlterada4;
    }

    /**
     * Stores the given reference as is, with no null or length check. A null makes
     * getReceitaAlterada4 return null. An array of a different length than nomeReceitaAlterada4
     * leaves callers that index both arrays by the same position with out-of-range or mismatched
     * entries. To keep pairs aligned, replace both arrays together.
     */
    public void setReceitaAlterada4(String[] receitaAlterada4) {
        this.receitaAlterada4 = receitaAlterada4;
    }

    /**
     * Hands out the live title array for the suffix-4 group. Index i here belongs to index i of
     * getReceitaAlterada4, so a caller that wants a code's title finds the code's position there
     * and reads the same position here.
     */
    public String[] getNomeReceitaAlterada4() {
        return nomeReceitaAlterada4;
    }

    /**
     * Replaces the suffix-4 titles wholesale. The code array is left untouched, so the new array
     * must list titles in the same order and count as receitaAlterada4, currently 17, for position
     * lookups to stay correct.
     */
    public void setNomeReceitaAlterada4(String[] nomeReceitaAlterada4) {
        this.nomeReceitaAlterada4 = nomeReceitaAlterada4;
    }

    /**
     * Gives callers the thirty suffix-5 codes as the stored array. Because seven of these codes
     * also sit in the suffix-4 array, a caller that merges both results should expect those
     * duplicates.
     */
    public String[] getReceitaAlterada5() {
        return receitaAlterada5;
    }

    /**
     * Swaps in a caller's array for the suffix-5 codes. Nothing keeps it aligned with
     * nomeReceitaAlterada5: with 29 codes against 30 titles, for instance, the last title no
     * longer has a code. Later changes by the caller to the passed array show through this
     * instance.
     */
    public void setReceitaAlterada5(String[] receitaAlterada5) {
        this.receitaAlterada5 = receitaAlterada5;
    }

    /**
     * Returns the suffix-5 titles by reference. The entry at a given index describes the code at
     * that index in getReceitaAlterada5; for example, index 14 is the title for "12150110".
     */
    public String[] getNomeReceitaAlterada5() {
        return nomeReceitaAlterada5;
    }

    /**
     * Overwrites the suffix-5 title array without validation. Keep its length at that of
     * receitaAlterada5, 30 by default, and its order identical. Otherwise code-to-title lookups by
     * index return the wrong text or throw ArrayIndexOutOfBoundsException.
     */
    public void setNomeReceitaAlterada5(String[] nomeReceitaAlterada5) {
        this.nomeReceitaAlterada5 = nomeReceitaAlterada5;
    }

    /**
     * Exposes the 171 suffix-6 codes directly. This is the largest list and the one whose runs of
     * eight mirror the title endings, so callers that derive a title's variant from the code's
     * last digit depend on the default order staying intact.
     */
    public String[] getReceitaAlterada6() {
        return receitaAlterada6;
    }

    /**
     * Installs a new suffix-6 code array as given. An empty array makes a scan over the codes find
     * nothing, while the title array still holds 171 entries unless it is replaced too. The setter
     * does not keep the two in step.
     */
    public void setReceitaAlterada6(String[] receitaAlterada6) {
        this.receitaAlterada6 = receitaAlterada6;
    }

    /**
     * Returns the stored suffix-6 title array. Reading index i gives the title for
     * getReceitaAlterada6()[i]; for example, index 170 pairs "16410201" with the
     * guarantees-and-insurance "Principal" title.
     */
    public String[] getNomeReceitaAlterada6() {
        return nomeReceitaAlterada6;
    }

    /**
     * Replaces the suffix-6 titles with the caller's array, keeping the reference rather than
     * copying it. Pair it with setReceitaAlterada6 when the code list changes length, since each
     * title only means something at the same index as its code.
     */
    public void setNomeReceitaAlterada6(String[] nomeReceitaAlterada6) {
        this.nomeReceitaAlterada6 = nomeReceitaAlterada6;
    }
}
