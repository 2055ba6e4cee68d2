package comum.contabil.abertura;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the 2024 revenue classification codes and their descriptions as fixed data. Each key is an
 * eight-character string of digits, so a caller must look a code up in exactly this form, with no
 * dots, padding or separators.
 */
public class ClassificacoesDeReceita2024 {
    // Builds the map of level-5 revenue classification codes to their descriptions.
    private Map<String, String> nivel5 () {
        // A new HashMap is built and filled on every call, so each caller gets its own map, and
        // changes one caller makes are never seen by another. HashMap keeps no order, so anything
        // that lists these codes in sequence has to sort them itself.
        Map<String, String> classificacoesNivel5 = new HashMap<>();

        // Keys are strings, not numbers, so every code keeps all eight digits as written. The map
        // has no check for duplicates: if a later put repeats a key, it silently replaces the
        // earlier description. When adding a code, first check that it is not already in the list.
        classificacoesNivel5.put("11120110","Imposto sobre a Propriedade Territorial Rural - Municípios Conveniados.");
        // Codes within a group share their leading digits and differ only at the end, for example
        // 11130310, 11130320 and 11130340. Keep a new entry next to its siblings so the groups
        // stay easy to check by eye, even though the map does not depend on order.
        classificacoesNivel5.put("11130310","Imposto sobre a Renda - Retido na Fonte - Trabalho.");
        classificacoesNivel5.put("11130320","Imposto sobre a Renda - Retido na Fonte - Capital.");
        classificacoesNivel5.put("11130340","Imposto sobre a Renda - Retido na Fonte - Outros Rendimentos.");
        classificacoesNivel5.put("11145110","Imposto sobre Serviços de Qualquer Natureza - ISSQN.");
        classificacoesNivel5.put("11145120","Adicional ISS - Fundo Municipal de Combate à Pobreza.");
        // The contribution codes in this block come in sets: active, inactive and pensioners, then
        // the same three arising from court rulings, then the same again for instalment plans. The
        // word "Parcelamentos" at the end of a description marks the instalment version of the
        // code above it.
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
        // Descriptions are stored exactly as written, including the final period. Any code that
        // compares or shows them gets this exact text.
        classificacoesNivel5.put("13610110","Cessão do Direito de Operacionalização de Pagamentos - Poderes Executivo e Legislativo.");
        classificacoesNivel5.put("16115090","Outros Serviços de Administração Previdenciária.");
        classificacoesNivel5.put("16995010","Serviços de Saneamento Básico - Abastecimento de Água.");
        classificacoesNivel5.put("16995020","Serviços de Saneamento Básico - Esgotamento Sanitário.");
        classificacoesNivel5.put("16995030","Serviços de Saneamento Básico - Limpeza Urbana e Manejo de Resíduos Sólidos.");
        classificacoesNivel5.put("16995040","Serviços de Saneamento Básico - Drenagem e Manejo das Águas Pluviais Urbanas.");
        classificacoesNivel5.put("16995090","Outros Serviços Sujeitos à Regulação.");
        // The transfer groups below repeat one structure across several codes. For example,
        // 17135010 to 17135090 and 17135110 to 17135190 use the same final pairs 10, 20, 30, 40,
        // 50 and 90 for the same kinds of health care.
        classificacoesNivel5.put("17115110","Cota-Parte do Fundo de Participação dos Municípios - Cota Mensal.");
        classificacoesNivel5.put("17115120","Cota-Parte do Fundo de Participação do Municípios - Cotas Extraordinárias.");
        classificacoesNivel5.put("17125210","Cota-parte da Compensação Financeira pela Produção de Petróleo - Lei nº 7990/89.");
        classificacoesNivel5.put("17125220","Cota-parte pelo Excedente da Produção do Petróleo - Lei nº 9478/97, artigo 49, I e II.");
        classificacoesNivel5.put("17125230","Cota-parte pela Participação Especial - Lei nº 9478/97, artigo 50.");
        classificacoesNivel5.put("17125240","Cota-Parte do Fundo Especial do Petróleo - FEP.");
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
        // This description has a space before its final period. The spacing is stored as written,
        // so an exact text match against it must include that space.
        classificacoesNivel5.put("19999920","Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Primárias .");
        classificacoesNivel5.put("19999930","Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Financeiras.");
        // From here the current entries with leading digit 1 are followed by entries with leading
        // digit 2, starting with this amortization code.
        classificacoesNivel5.put("23110710","Amortização de Financiamentos em Geral.");
        // This 24115 block has the same descriptions as the 17135 block above. Only the leading
        // digits of the code tell them apart, so lookups by description are not unique.
        classificacoesNivel5.put("24115010","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Atenção Primária.");
        classificacoesNivel5.put("24115020","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Atenção Especializada.");
        classificacoesNivel5.put("24115030","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Vigilância em Saúde.");
        classificacoesNivel5.put("24115040","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Assistência Farmacêutica.");
        classificacoesNivel5.put("24115050","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Gestão do SUS.");
        classificacoesNivel5.put("24115090","Transferências de Recursos do Bloco de Manutenção das Ações e Serviços Públicos de Saúde - Outros Programas.");
        classificacoesNivel5.put("24115110","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Atenção Primária.");
        classificacoesNivel5.put("24115120","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Atenção Especializada.");
        // In this block, 24115130 is Assistência Farmacêutica and 24115140 is Vigilância em Saúde.
        // That is the reverse of the pairing used in the 17135 block and in the 24115010 set
        // above. Check the suffix against the description here, not against the other blocks.
        classificacoesNivel5.put("24115130","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Assistência Farmacêutica.");
        classificacoesNivel5.put("24115140","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Vigilância em Saúde.");
        classificacoesNivel5.put("24115150","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Gestão do SUS.");
        classificacoesNivel5.put("24115190","Transferências de Recursos do Bloco de Estruturação da Rede de Serviços Públicos de Saúde - Outros Programas.");
        classificacoesNivel5.put("24125010","Transferências para o Programa de Apoio ao Transporte Escolar para Educação Básica - CAMINHO DA ESCOLA.");
        classificacoesNivel5.put("24125020","Transferências para o Programa Nacional de Reestruturação e Aquisição de Equipamentos para a Rede Escolar Pública de Educação Infantil - Proinfância.");
        classificacoesNivel5.put("24125090","Outras transferências destinadas a Programas de Educação.");
        // This entry and the next have a space before the final period, stored as written. Their
        // text otherwise matches 17195410 and 17195420.
        classificacoesNivel5.put("24195410","Transferências de Recursos do Fundo Nacional de Segurança Pública - FNSP - Obrigatórias .");
        classificacoesNivel5.put("24195420","Transferências de Recursos do Fundo Nacional de Segurança Pública - FNSP - Acordadas .");
        // Codes starting with 7 repeat a code that starts with 1, with the same remaining seven
        // digits and " - Intra OFSS" added to the description. For example, 11120110 becomes
        // 71120110. Not every code starting with 1 has a counterpart here. When adding an Intra
        // OFSS entry, check that the matching base code and its wording exist above.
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
        // This Intra OFSS code has no matching 16115010 entry among the codes starting with 1. It
        // appears only in its Intra OFSS form.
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
        // This description has two spaces before " - Intra OFSS". That comes from the base text at
        // 19999920, which has a space before its period, and the spacing is stored as written.
        classificacoesNivel5.put("79999920","Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Primárias  - Intra OFSS.");
        classificacoesNivel5.put("79999930","Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Financeiras - Intra OFSS.");
        // In the same way, the leading digit 8 pairs with the leading digit 2. This entry is the
        // Intra OFSS version of 23110710.
        classificacoesNivel5.put("83110710","Amortização de Financiamentos em Geral - Intra OFSS.");

        // The map is returned as built. The caller owns it and may change it without affecting
        // later calls.
        return classificacoesNivel5;
    }
}
