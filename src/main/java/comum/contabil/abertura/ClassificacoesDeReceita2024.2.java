package comum.contabil.abertura;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps revenue classification codes to their descriptions.
 */
public class ClassificacoesDeReceita2024 {
	/**
	 * Builds a fresh map on every call, so callers that change the result never affect later
	 * calls. Keys are eight-digit strings whose last four digits are always "0000" here. Only that
	 * zero-padded form matches: "1112" or the number 11120000 finds nothing. A code absent from
	 * the table gives null from get, not an empty description.
	 */
	private Map<String, String> nivel3() {
		// HashMap keeps no insertion order, so iterating the result does not follow the code order
		// written below. Sort the keys if a listing must appear in code order.
		Map<String, String> classificacoesNivel3 = new HashMap<String, String>();
		// The first digit groups the entries: 1 and 2 for the ordinary codes, 7 and 8 for their
		// "Intra OFSS" counterparts. For example, 11120000 pairs with 71120000, which has the same
		// description plus the " - Intra OFSS" suffix.
		classificacoesNivel3.put("11120000", "Impostos sobre o Patrimônio.");
		classificacoesNivel3.put("11130000", "Impostos sobre a Renda e Proventos de Qualquer Natureza.");
		classificacoesNivel3.put("11140000", "Impostos sobre a Produção e Circulação de Mercadorias e Serviços.");
		classificacoesNivel3.put("11190000", "Outros Impostos.");
		classificacoesNivel3.put("11210000", "Taxas pelo Exercício do Poder de Polícia.");
		classificacoesNivel3.put("11220000", "Taxas pela Prestação de Serviços.");
		classificacoesNivel3.put("11310000", "Contribuição de Melhoria.");
		// Long descriptions are split across two source lines only for width; the value is a
		// single string.
		classificacoesNivel3.put("12150000",
				"Contribuições para Regimes Próprios de Previdência e Sistema de Proteção Social.");
		classificacoesNivel3.put("12160000", "Contribuição para Fundos de Assistência Médica.");
		classificacoesNivel3.put("12190000", "Outras Contribuições Sociais.");
		classificacoesNivel3.put("12210000", "Outras Contribuições Econômicas.");
		classificacoesNivel3.put("12410000", "Contribuição para o Custeio do Serviço de Iluminação Pública.");
		classificacoesNivel3.put("13110000", "Exploração do Patrimônio Imobiliário do Estado.");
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
		classificacoesNivel3.put("17110000", "Transferências Decorrentes de Participação na Receita da União.");
		classificacoesNivel3.put("17120000",
				"Transferências das Compensações Financeiras pela Exploração de Recursos Naturais.");
		// Several different codes share the same description text. For example, 17130000,
		// 17230000, 17310000 and 24110000 all read as SUS transfers. A reverse lookup from
		// description to code is therefore not unique, and the key is what tells them apart.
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
		// Descriptions are returned exactly as written, including any space before the final
		// period. Code that compares description text must match it character for character.
		classificacoesNivel3.put("17230000", "Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel3.put("17240000", "Transferências de Convênios dos Estados e DF e de Suas Entidades.");
		classificacoesNivel3.put("17290000", "Outras Transferências dos Estados e Distrito Federal.");
		// Each key appears once in this method. Calling put again with an existing key would
		// silently replace the earlier description rather than add a second entry.
		classificacoesNivel3.put("17310000", "Transferências de Recursos do Sistema Único de Saúde - SUS.");
		classificacoesNivel3.put("17320000", "Transferências de Convênios dos Municípios e de Suas Entidades.");
		classificacoesNivel3.put("17390000", "Outras Transferências dos Municípios.");
		classificacoesNivel3.put("17410000", "Transferências de Instituições Privadas.");
		classificacoesNivel3.put("17510000",
				"Transferências de Recursos do Fundo de Manutenção e Desenvolvimento da Educação Básica e de Valorização dos Profissionais da Educação - FUNDEB.");
		classificacoesNivel3.put("17590000", "Demais Transferências de Outras Instituições Públicas.");
		classificacoesNivel3.put("17610000", "Transferências do Exterior .");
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
		// From here the codes start with 2. The matching "Intra OFSS" group further down starts
		// with 8, for example 21120000 and 81120000.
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
		// Each capital transfer code under 24 reuses the third and fourth digits of its current
		// transfer counterpart under 17. For example, 24310000 and 17310000 both cover SUS
		// transfers from municipalities.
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
		// Not every ordinary code has an "Intra OFSS" twin. For example, 17110000 has no 77110000
		// entry, so looking up a 7 or 8 code built by swapping the first digit can return null.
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
		classificacoesNivel3.put("76310000", "Serviços de Atendimento à Saúde - Intra OFSS.");
		classificacoesNivel3.put("76320000", "Serviços de Assistência à Saúde de Servidores Civis e Militares - Intra OFSS.");
		classificacoesNivel3.put("76410000", "Serviços e Atividades Financeiras - Intra OFSS.");
		classificacoesNivel3.put("76990000", "Outros Serviços - Intra OFSS.");
		// The "Intra OFSS" transfer block covers only the subgroups listed here. Other 77 codes
		// are absent from the map.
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
		// The "Intra OFSS" credit operations include only the internal market codes. There is no
		// 81220000 or 81290000 counterpart to 21220000 and 21290000.
		classificacoesNivel3.put("81120000", "Operações de Crédito Contratuais - Mercado Interno - Intra OFSS.");
		classificacoesNivel3.put("81190000", "Outras Operações de Crédito - Mercado Interno - Intra OFSS.");
		classificacoesNivel3.put("82110000", "Alienação de Títulos, Valores Mobiliários e Aplicações Congêneres - Intra OFSS.");
		classificacoesNivel3.put("82120000", "Alienação de Estoques - Intra OFSS.");
		classificacoesNivel3.put("82130000", "Alienação de Bens Móveis e Semoventes - Intra OFSS.");
		classificacoesNivel3.put("82210000", "Alienação de Bens Imóveis - Intra OFSS.");
		classificacoesNivel3.put("82310000", "Alienação de Bens Intangíveis - Intra OFSS.");
		classificacoesNivel3.put("83110000", "Amortização de Empréstimos - Intra OFSS.");
		// This description contains two spaces before the suffix. Text matching must include them.
		classificacoesNivel3.put("84310000", "Transferências de Recursos do Sistema Único de Saúde - SUS dos Municípios  - Intra OFSS.");
		classificacoesNivel3.put("84320000", "Transferências de Convênios dos Municípios e de Suas Entidades  - Intra OFSS.");
		classificacoesNivel3.put("84390000", "Outras Transferências dos Municípios - Intra OFSS.");
		classificacoesNivel3.put("84510000", "Transferências de Outras Instituições Públicas - Intra OFSS.");
		classificacoesNivel3.put("84990000", "Outras Transferências de Capital - Intra OFSS.");
		classificacoesNivel3.put("89110000", "Integralização de Capital Social - Intra OFSS.");
		classificacoesNivel3.put("89990000", "Outras Receitas de Capital - Intra OFSS.");
		// The caller receives the map itself, with about one hundred sixty entries, and can modify
		// it freely, since a new instance is made per call.
		return classificacoesNivel3;
	}
}
