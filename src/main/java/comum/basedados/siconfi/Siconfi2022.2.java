package comum.basedados.siconfi;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class holds the 2022 changes to the SICONFI tables. It adds an exercise column to both
 * tables and loads that year's resource codes.
 */
public class Siconfi2022 {
	
	/**
	 * This method adds ID_EXERCICIO to CONTABIL_SICONFI and CONTABIL_SICONFI_CF and makes it part
	 * of each primary key, marking existing rows as 2021. It then inserts the 2022 resource codes
	 * into both tables. The schema part runs only once, but the inserts run on every call. Any SQL
	 * error propagates to the caller as an Exception.
	 */
	public static void inserirRecurso(Connection pCone, Acesso pSis) throws Exception{
		String lSql = "";
		
		// 	Inclui o campo ID_EXERCICIO e a constrainst de chave primaria
		//  nessas duas tabelas 
		if (! pSis.campoExiste("CONTABIL_SICONFI", "ID_EXERCICIO")) {
			// The DEFAULT of 2022 is what new rows get when they omit ID_EXERCICIO. Rows that
			// already exist are set explicitly on the next step.
			lSql = "ALTER TABLE CONTABIL_SICONFI ADD ID_EXERCICIO INTEGER DEFAULT 2022";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
			
			// Every row present before the column existed is marked as exercise 2021. This keeps
			// them apart from the 2022 rows inserted further down. The update must run before the
			// NOT NULL step, so no row is left null.
			lSql = "UPDATE CONTABIL_SICONFI SET ID_EXERCICIO = 2021";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
			
			// This marks ID_EXERCICIO as NOT NULL by writing the Firebird system table
			// RDB$RELATION_FIELDS directly. A primary key column must be NOT NULL, so this has to
			// come before the key is recreated.
			lSql = "UPDATE RDB$RELATION_FIELDS SET RDB$NULL_FLAG = 1 WHERE (RDB$FIELD_NAME = 'ID_EXERCICIO') AND (RDB$RELATION_NAME = 'CONTABIL_SICONFI');";
			pCone.createStatement().execute(lSql);
			pCone.commit();
			
			// The old key is dropped so it can be recreated with the same name over two columns.
			// Adding the new key first would fail, because a table allows only one primary key.
			lSql = "ALTER TABLE CONTABIL_SICONFI DROP CONSTRAINT CONST_CONT_SICONFI";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
			
			// With the composite key, the same ID_SICONFI can exist once per exercise. This lets
			// the 2022 inserts below reuse codes already present as 2021 rows without a key clash.
			lSql = "ALTER TABLE CONTABIL_SICONFI ADD CONSTRAINT CONST_CONT_SICONFI PRIMARY KEY (ID_SICONFI,ID_EXERCICIO)";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
		}
		
		// This is the same migration as for CONTABIL_SICONFI, applied to CONTABIL_SICONFI_CF with
		// its own key name PK_ID_SICONFI_CF. It follows the same order and the same run-once
		// guard.
		if (! pSis.campoExiste("CONTABIL_SICONFI_CF", "ID_EXERCICIO")) {
			lSql = "ALTER TABLE CONTABIL_SICONFI_CF ADD ID_EXERCICIO INTEGER DEFAULT 2022";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
			
			lSql = "UPDATE CONTABIL_SICONFI_CF SET ID_EXERCICIO = 2021";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
			
			lSql = "UPDATE RDB$RELATION_FIELDS SET RDB$NULL_FLAG = 1 WHERE (RDB$FIELD_NAME = 'ID_EXERCICIO') AND (RDB$RELATION_NAME = 'CONTABIL_SICONFI_CF');";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
			
			// The key being dropped is named PK_ID_SICONFI_CF. It is re-added under that name,
			// over ID_SICONFI_CF and ID_EXERCICIO.
			lSql = "ALTER TABLE CONTABIL_SICONFI_CF DROP CONSTRAINT PK_ID_SICONFI_CF";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
			
			lSql = "ALTER TABLE CONTABIL_SICONFI_CF ADD CONSTRAINT PK_ID_SICONFI_CF PRIMARY KEY (ID_SICONFI_CF,ID_EXERCICIO)";
			pCone.createStatement().executeUpdate(lSql);
			pCone.commit();
		}
		// Codes for CONTABIL_SICONFI_CF are keyed by code. A repeated put with the same key would
		// overwrite the earlier description, so each code yields at most one row.
		Map<String, String> lRecursosCo = new HashMap<String, String>();
		
		lRecursosCo.put("1001", "Identificação das despesas com manutenção e desenvolvimento do ensino");
		lRecursosCo.put("1002", "Identificação das despesas com ações e serviços públicos de saúde");
		lRecursosCo.put("1070", "Identificação do percentual aplicado no pagamento da remuneração dos profissionais da educação básica em efetivo exercício");
		lRecursosCo.put("1111", "Benefícios previdenciários - Poder Executivo ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1121", "Benefícios previdenciários - Poder Legislativo ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1122", "Benefícios previdenciários - Tribunal de Contas ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1123", "Benefícios previdenciários - Tribunal de Contas dos Municípios ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1124", "Benefícios previdenciários - Ministério Público de Contas ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1125", "Benefícios previdenciários - Ministério Público de Contas dos Municípios ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1131", "Benefícios previdenciários - Tribunal de Justiça ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1132", "Benefícios previdenciários - Tribunal de Justiça Militar ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1141", "Benefícios previdenciários - Ministério Público ? Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("1151", "Benefícios previdenciários - Defensoria Pública - Fundo em Capitalização (Plano Previdenciário)");
		lRecursosCo.put("2111", "Benefícios previdenciários - Poder Executivo - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2121", "Benefícios previdenciários - Poder Legislativo - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2122", "Benefícios previdenciários - Tribunal de Contas - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2123", "Benefícios previdenciários - Tribunal de Contas dos Municípios - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2124", "Benefícios previdenciários - Ministério Público de Contas - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2125", "Benefícios previdenciários - Ministério Público de Contas dos Municípios - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2131", "Benefícios previdenciários - Tribunal de Justiça - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2132", "Benefícios previdenciários - Tribunal de Justiça Militar - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2141", "Benefícios previdenciários - Ministério Público - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("2151", "Benefícios previdenciários - Defensoria Pública - Fundo em Repartição (Plano Financeiro)");
		lRecursosCo.put("3110", "Identificação das Transferências da União decorrentes de emendas parlamentares individuais");
		lRecursosCo.put("3120", "Identificação das Transferências da União decorrentes de emendas parlamentares de bancada");
		// This code has three digits, unlike the four-digit codes above. It is stored as given,
		// with no prefixing in this loop.
		lRecursosCo.put("000", "Recursos Livres da União");
		
		
		
		// HashMap gives no iteration order, so rows are inserted in no particular sequence.
		// Nothing here depends on that order.
		Iterator lRecursoCo = lRecursosCo.entrySet().iterator();
		 while (lRecursoCo.hasNext()) {
		        Map.Entry lPar = (Map.Entry) lRecursoCo.next();
		        
		        // These inserts are not guarded by any existence check. If a row with the same
		        // ID_SICONFI_CF and exercise 2022 already exists, the primary key rejects it. The
		        // exception then leaves the method, and the remaining codes are not inserted.
		        lSql = "INSERT INTO CONTABIL_SICONFI_CF"
						+ "\n(ID_SICONFI_CF, NOME_SICONFI_CF, ESPECIFICACAO_CF, ID_EXERCICIO)"
						+ "\nVALUES("
						+ Util.quotarStr((String)lPar.getKey()) + ", "
						+ Util.quotarStr((String)lPar.getValue()) + ", "
						+ "'', "
						+ "2022)";
				// No commit follows these inserts. They stay in the connection's current
				// transaction, and ending it is left to whoever holds pCone.
				pCone.createStatement().executeUpdate(lSql);
		 }
		
		
		// Codes for CONTABIL_SICONFI are three-digit strings keyed by code. A repeated key would
		// overwrite the earlier description. Different codes may share a description, as "490" and
		// "898" do, and each is still inserted.
		Map<String, String> lRecursosSiconfi = new HashMap<String, String>();
		
		
		lRecursosSiconfi.put("000", "Recursos Livres da União");
		lRecursosSiconfi.put("001", "Recursos Livres da Seguridade Social");
		lRecursosSiconfi.put("002", "Atividades-fim da Seguridade Social");
		lRecursosSiconfi.put("003", "Recursos da UO para Aplicação na Seguridade Social");
		lRecursosSiconfi.put("004", "Assistência à Saúde Suplementar do Servidor Civil Ativo ou Inativo, Seus Dependentes e Pensionistas");
		lRecursosSiconfi.put("005", "Assistência Médico-Hospitalar dos Militares das Forças Armadas");
		lRecursosSiconfi.put("006", "Assistência Social e à Saúde do Militar do Distrito Federal e de Seus Dependentes");
		lRecursosSiconfi.put("007", "Prevenção de Acidentes de Trânsito");
		lRecursosSiconfi.put("008", "Educação Pública, com Prioridade para a Educação Básica");
		lRecursosSiconfi.put("009", "Fiscalização de Segurança do Tráfego Aquaviário");
		lRecursosSiconfi.put("010", "Assistência Médico-Hospitalar dos Segurados Vitimados em Acidentes de Trânsito");
		lRecursosSiconfi.put("011", "Destinações da Cide-Combustíveis");
		lRecursosSiconfi.put("012", "Manutenção e Desenvolvimento do Ensino");
		lRecursosSiconfi.put("015", "Casa da Moeda");
		lRecursosSiconfi.put("016", "Transferências para Entidades Delegatárias de Funções e Competências Relativas a Recursos Hídricos de Domínio da União");
		lRecursosSiconfi.put("017", "Montepio Civil");
		lRecursosSiconfi.put("018", "Órgão ou Entidade do Governo Federal Responsável pela Fiscalização da Distribuição Gratuita de Prêmios");
		lRecursosSiconfi.put("019", "FUNAPOL");
		lRecursosSiconfi.put("020", "Sinalização, Engenharia de Tráfego e de Campo, Policiamento, Fiscalização e Educação de Trânsito");
		lRecursosSiconfi.put("021", "Fiscalização de Produtos Controlados pelo Exército");
		lRecursosSiconfi.put("022", "Aplicações da Cota-Parte da Contribuição Sindical no FAT");
		lRecursosSiconfi.put("023", "Pensões Militares da União e dos Ex-territórios");
		lRecursosSiconfi.put("024", "Pensões Militares e Remuneração dos Inativos Militares do FCDF");
		lRecursosSiconfi.put("025", "Reaparelhamento e Custeio das Atividades de Controle e Fiscalização de Produtos Químicos e de Repressão ao Tráfico Ilícito de Drogas");
		lRecursosSiconfi.put("026", "Desenvolvimento Rural no Campo do Cooperativismo e do Associativismo, Eletrificação Rural, Extensão Rural e Fiscalização das Sociedades Cooperativas");
		lRecursosSiconfi.put("027", "Serviços Afetos às Atividades Específicas da Justiça");
		lRecursosSiconfi.put("028", "Financiamento de Estudos e Serviços de Geologia e Geofísica Aplicados à Prospecção de Combustíveis Fósseis");
		lRecursosSiconfi.put("029", "Fundo Setorial do Audiovisual - FSA, para o Desenvolvimento de Atividades Audiovisuais");
		lRecursosSiconfi.put("030", "Aparelhamento da Defensoria Pública e Capacitação Profissional dos Seus Integrantes");
		lRecursosSiconfi.put("031", "FUNDAF - PGFN");
		lRecursosSiconfi.put("032", "FUNDAF - RFB");
		lRecursosSiconfi.put("033", "PROAP - Programa de Administração Patrimonial Imobiliária da União");
		lRecursosSiconfi.put("034", "Desporto, com Recursos de Superávit Financeiro Vinculados à Amortização e ao Pagamento do Serviço da Dívida Pública Federal");
		lRecursosSiconfi.put("035", "Saúde");
		lRecursosSiconfi.put("036", "Fundação CPQd");
		lRecursosSiconfi.put("037", "Melhoria dos Serviços de Radiodifusão Pública");
		lRecursosSiconfi.put("038", "Unidades de Conservação do Sistema Nacional de Unidades de Conservação - SNUC");
		lRecursosSiconfi.put("039", "Fiscalização e Supervisão das Atividades das Entidades Fechadas de Previdência Complementar");
		lRecursosSiconfi.put("040", "Seguro-Desemprego, Abono Salarial e Previdência Social");
		lRecursosSiconfi.put("041", "Programas de Desenvolvimento Econômico - BNDES");
		lRecursosSiconfi.put("042", "Capitalização do Fundo Social");
		lRecursosSiconfi.put("043", "Acordo FCA para Estudos, Obras, Recuperação, Desenvolvimento ou Implantação de Infraestrutura Ligada ao Aperfeiçoamento da Política de Transportes Ferroviários, Inclusive Modalidade Urbana");
		lRecursosSiconfi.put("044", "Recursos do FISTEL destinados ao FUST");
		lRecursosSiconfi.put("045", "Financiamento de Estudos, Atividades e Serviços de Levantamentos Geológicos Básicos no Território Nacional");
		lRecursosSiconfi.put("046", "Estudos de Planejamento da Expansão do Sistema Energético");
		lRecursosSiconfi.put("047", "Implantação e Manutenção de Unidades de Conservação Definidas como Beneficiárias pelo Órgão Ambiental Licenciador de Empreendimentos de Significativo Impacto Ambiental");
		lRecursosSiconfi.put("048", "Recursos Próprios da UO para Aplicação Exclusiva em Despesas de Capital na Seguridade Social");
		lRecursosSiconfi.put("049", "Recursos Próprios da UO para Aplicação em Seguridade Social");
		lRecursosSiconfi.put("050", "Recursos Próprios Livres da UO");
		lRecursosSiconfi.put("051", "Recursos Próprios da UO para Aplicação Exclusiva em Despesas de Capital");
		lRecursosSiconfi.put("052", "Recursos Livres da UO");
		lRecursosSiconfi.put("053", "Recursos Livres da UO, Vedado o Pagamento de Dívida e de Pessoal");
		lRecursosSiconfi.put("054", "Benefícios do Regime Geral de Previdência Social");
		lRecursosSiconfi.put("055", "Benefícios do Regime Próprio de Previdência Social do FCDF");
		lRecursosSiconfi.put("056", "Benefícios do Regime Próprio de Previdência Social da União");
		lRecursosSiconfi.put("057", "Indenização de Imóveis Rurais Desapropriados por Interesse Social");
		lRecursosSiconfi.put("058", "Segurança Nuclear, incluindo Controle e Fiscalização, P&D, Apoio Técnico Operacional, Materiais Didáticos e Pedagógicos");
		lRecursosSiconfi.put("059", "Recursos Próprios Destinados aos Serviços de Proteção de Cultivares");
		lRecursosSiconfi.put("060", "Política de Garantia de Preços Mínimos");
		lRecursosSiconfi.put("061", "Programas Financiados por Operações Oficiais de Crédito");
		lRecursosSiconfi.put("063", "Rede de Balizamento Marítimo, Fluvial e Lacustre");
		lRecursosSiconfi.put("064", "Desenvolvimento e Fomento do Setor de Aviação Civil e da Infraestrutura Aeronáutica Civil");
		lRecursosSiconfi.put("066", "Política Nacional de Recursos Hídricos, Sistema Nacional de Gerenciamento de Recursos Hídricos e Gestão da Rede Hidrometereológica Nacional");
		lRecursosSiconfi.put("067", "Gestão das Unidades de Conservação de Uso Sustentável");
		lRecursosSiconfi.put("068", "FNDF - Fundo Nacional de Desenvolvimento Florestal");
		lRecursosSiconfi.put("069", "Recursos Arrecadados em Pagamento de Multas por Infração Ambiental a Serem Revertidos a Fundos");
		lRecursosSiconfi.put("070", "Controle e Fiscalização Ambiental");
		lRecursosSiconfi.put("071", "Implementação da Política Nacional de Recursos Hídricos e do Sistema Nacional de Gerenciamento de Recursos Hídricos");
		lRecursosSiconfi.put("072", "Desenvolvimento de Atividades de Gestão Ambiental Relacionadas à Cadeia Produtiva do Petróleo, ou apoio a projetos ou estudos e financiamento de empreendimentos que visem à mitigação da mudança do clima e à adaptação à mudança do clima e aos seus efeitos");
		lRecursosSiconfi.put("073", "PROJUS - Programa de Modernização e Aperfeiçoamento da Justiça do Distrito Federal");
		lRecursosSiconfi.put("074", "Encargos de Responsabilidade do Fundo Contingente da Extinta Rede Ferroviária Federal S.A");
		lRecursosSiconfi.put("075", "CCCCN - Comissão Coordenadora da Criação do Cavalo Nacional");
		lRecursosSiconfi.put("076", "Recursos de Petróleo sem Destinação Definida em Decorrência da Suspensão Imposta pela Liminar do STF");
		lRecursosSiconfi.put("077", "Fiscalização e Proteção das Áreas de Produção de Petróleo");
		lRecursosSiconfi.put("078", "Desenvolvimento de Atividades de Gestão Ambiental Relacionadas à Cadeia Produtiva do Petróleo");
		lRecursosSiconfi.put("079", "Programa de Proteção a Crianças e Adolescentes Ameaçados de Morte");
		lRecursosSiconfi.put("080", "Pesquisas de Planejamento da Expansão do Sistema Energético, de Inventário e de Viabilidade de Aproveitamento dos Potenciais Hidroelétricos");
		lRecursosSiconfi.put("081", "Convênios");
		lRecursosSiconfi.put("082", "Atividades de Avaliação dos Impactos Econômicos e Sociais da Aplicação dos Recursos dos Fundos de Desenvolvimento Regionais");
		lRecursosSiconfi.put("083", "Reparação de Danos Causados a Interesses Difusos e Coletivos");
		lRecursosSiconfi.put("084", "Complemento da Atualização Monetária dos Recursos do Fundo de Garantia do Tempo de Serviço - FGTS");
		lRecursosSiconfi.put("085", "Programas Habitacionais de Caráter Social");
		lRecursosSiconfi.put("086", "Aplicação na Área de Comércio Exterior, Conforme Diretrizes Estabelecidas pela CAMEX");
		lRecursosSiconfi.put("087", "CDE - Conta de Desenvolvimento Energético");
		lRecursosSiconfi.put("088", "Fundo Aeroviário, para Execução e Manutenção do Sistema Aeroviário Nacional");
		lRecursosSiconfi.put("089", "Fundo Aeroviário, para Desenvolvimento do Ensino Profissional Aeronáutico");
		lRecursosSiconfi.put("090", "Despesas de Representação e Estudos Técnicos em Apoio às Posições Brasileiras na Organização Marítima Internacional - IMO");
		lRecursosSiconfi.put("091", "Encargos da Intervenção da União no Apoio ao Desenvolvimento da Marinha Mercante e da Indústria de Construção e Reparação Naval Brasileiras");
		lRecursosSiconfi.put("092", "Proteção Ambiental em Regiões Impactadas pela Mineração");
		lRecursosSiconfi.put("093", "Desenvolvimento Institucional do BACEN");
		lRecursosSiconfi.put("094", "Combate à Fome");
		lRecursosSiconfi.put("095", "Doações Estrangeiras");
		lRecursosSiconfi.put("096", "Doações Nacionais");
		lRecursosSiconfi.put("097", "CT-Aeronáutico e Financiamentos Reembolsáveis, Subvenções Econômicas e Despesas Administrativas/Operacionais");
		lRecursosSiconfi.put("098", "CT-Agronegócio e Financiamentos Reembolsáveis, Subvenções Econômicas e Despesas Administrativas/Operacionais");
		lRecursosSiconfi.put("099", "CT-Biotecnologia e Recursos Genéticos, e Financiamentos Reembolsáveis, Subvenções Econômicas e Despesas Administrativas/Operacionais");
		lRecursosSiconfi.put("100", "CT-Saúde e Financiamentos Reembolsáveis, Subvenções Econômicas e Despesas Administrativas/Operacionais");
		lRecursosSiconfi.put("101", "CT-Verde Amarelo (Programa de Estímulo à Interação Universidade-Empresa para o Apoio à Inovação) e Financiamentos Reembolsáveis, Subvenções Econômicas e Despesas Administrativas/Operacionais");
		lRecursosSiconfi.put("102", "CT-Verde Amarelo (Programa de Inovação para Competitividade) e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais, Equalização de Taxas de Juros e Investimentos em Empresas Inovadoras");
		lRecursosSiconfi.put("103", "CT-Aquaviário e Financiamentos Reembolsáveis, Subvenções Econômicas e Despesas Administrativas/Operacionais");
		lRecursosSiconfi.put("104", "CT-Infra e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("105", "CT-Mineral e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("106", "Recursos do FISTEL destinados ao CT-Espacial e a Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("107", "CT-Petro e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("108", "CT-Energia e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("109", "CT-Hidro e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("110", "CT-Info e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("111", "Inovar-Auto e Financiamentos Reembolsáveis, Subvenções Econômicas e Despesas Administrativas/Operacionais");
		lRecursosSiconfi.put("112", "CT-Amazônia e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("113", "Pesquisas, Estudos e Projetos de Tratamento, Beneficiamento e Industrialização de Bens Minerais no Centro de Tecnologia Mineral - CETEM");
		lRecursosSiconfi.put("114", "Pesquisa, Desenvolvimento e Tecnologia de Interesse do Desenvolvimento Regional");
		lRecursosSiconfi.put("116", "Recursos Próprios Destinados ao Fundo Federal Agropecuário - FFAP");
		lRecursosSiconfi.put("117", "Recursos Próprios Destinados ao Fundo Geral do Cacau");
		lRecursosSiconfi.put("118", "CT-Infra e Financiamentos Reembolsáveis, Subvenções Econômicas e Despesas Administrativas/Operacionais");
		lRecursosSiconfi.put("119", "Recursos do FISTEL Destinados ao CT-Infra e a Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("120", "Recursos do FISTEL de Livre Aplicação na ANATEL e no Tesouro Nacional");
		lRecursosSiconfi.put("121", "Recursos Livres da UO, com Recursos de Superávit Financeiro Vinculados à Amortização e ao Pagamento do Serviço da Dívida Pública Federal");
		lRecursosSiconfi.put("122", "Recursos da UO para Aplicação na Seguridade Social, com Recursos de Superávit Financeiro Vinculados à Amortização e ao Pagamento do Serviço da Dívida Pública Federal");
		lRecursosSiconfi.put("123", "Seguridade Social, com Recursos de Superávit Financeiro Vinculados à Amortização e ao Pagamento do Serviço da Dívida Pública Federal");
		lRecursosSiconfi.put("128", "Custeio das Comissões de Avaliação - INEP");
		lRecursosSiconfi.put("133", "Educação Básica, Vedado o Pagamento de Despesas com Pessoal");
		lRecursosSiconfi.put("136", "CT-Transporte e Financiamentos Reembolsáveis, Subvenções Econômicas, Despesas Administrativas/Operacionais e Ações Transversais");
		lRecursosSiconfi.put("137", "CONCEA - Promoção e Incentivo da Utilização Ética de Animais em Atividades de Ensino e Pesquisa Científica");
		lRecursosSiconfi.put("138", "Melhoria da Prestação Jurisdicional");
		lRecursosSiconfi.put("155", "Ações e Serviços de Saúde, Vedada a Utilização para Pagamento de Serviços Prestados por Instituições Hospitalares com Finalidade Lucrativa");
		lRecursosSiconfi.put("156", "Custeio da Previdência Social");
		lRecursosSiconfi.put("177", "Aplicações Definidas na ADPF nº 568");
		lRecursosSiconfi.put("178", "Recursos Destinados ao Enfrentamento da COVID-19");
		lRecursosSiconfi.put("179", "Fundo de Combate e Erradicação da Pobreza");
		lRecursosSiconfi.put("201", "Transferência Constitucional do Fundo de Participação dos Municípios");
		lRecursosSiconfi.put("202", "Transferência Constitucional do Fundo de Participação dos Estados e do Distrito Federal");
		lRecursosSiconfi.put("203", "Transferência Constitucional do IPI Exportação");
		lRecursosSiconfi.put("206", "Transferência Constitucional de Parcela do ITR para os Municípios");
		lRecursosSiconfi.put("207", "Transferência Constitucional para Aplicação em Programas de Financiamento ao Setor Produtivo da Região Norte");
		lRecursosSiconfi.put("208", "Transferência Constitucional para Aplicação em Programas de Financiamento ao Setor Produtivo da Região Centro-Oeste");
		lRecursosSiconfi.put("209", "Transferência Constitucional para Aplicação em Programas de Financiamento ao Setor Produtivo da Região Nordeste");
		lRecursosSiconfi.put("210", "Transferência Constitucional para Aplicação em Programas de Financiamento ao Setor Produtivo da Região Nordeste - Semiárido");
		lRecursosSiconfi.put("211", "Transferência de Parcela da Cide Combustíveis aos Estados e DF");
		lRecursosSiconfi.put("213", "Transferência das Cotas Estaduais e Municipais do Salário-Educação");
		lRecursosSiconfi.put("219", "Transferência Constitucional do IOF Ouro para os Estados, DF e Municípios");
		lRecursosSiconfi.put("229", "Transferência de Parcela da Arrecadação Relativa à Concessão Florestal para os Estados, DF e Municípios");
		lRecursosSiconfi.put("234", "Transferência de Parcela da Compensação Financeira pela Utilização de Recursos Hídricos para os Estados, DF e Municípios - Demais Empresas");
		lRecursosSiconfi.put("235", "Transferência de Parcela da Compensação Financeira pela Utilização de Recursos Hídricos para os Estados, DF e Municípios - Itaipu");
		lRecursosSiconfi.put("241", "Transferências de Parcela da Compensação Financeira pela Exploração de Recursos Minerais para os Estados, DF e Municípios");
		lRecursosSiconfi.put("242", "Transferências de Parcela dos Royalties de Petróleo, Gás Natural e Outros Hidrocarbonetos Fluidos aos Estados, DF e Municípios");
		lRecursosSiconfi.put("251", "Transferências do Fundo Nacional de Segurança Pública - FNSP");
		lRecursosSiconfi.put("286", "Transferências de Parcela das Taxas de Ocupação aos Municípios e ao DF");
		lRecursosSiconfi.put("400", "Pagamento da Dívida Pública Mobiliária Federal");
		lRecursosSiconfi.put("401", "Amortização da Dívida Pública Federal");
		lRecursosSiconfi.put("443", "Refinanciamento da Dívida Pública Federal");
		lRecursosSiconfi.put("444", "Demais Aplicações Autorizadas para Recursos Oriundos de Títulos do Tesouro Nacional, Excetuado o Refinanciamento da Dívida Pública");
		lRecursosSiconfi.put("448", "Objeto Contratual da Operação de Crédito Externa em Moeda");
		lRecursosSiconfi.put("449", "Objeto Contratual da Operação de Crédito Externa em Bens e/ou Serviços");
		lRecursosSiconfi.put("490", "Recursos a Classificar");
		lRecursosSiconfi.put("491", "Recursos Diversos");
		lRecursosSiconfi.put("492", "Recursos de entidades não integrantes do Orçamento da União");
		lRecursosSiconfi.put("495", "Recursos do Orçamento de Investimento");
		lRecursosSiconfi.put("499", "Recursos a Definir");
		lRecursosSiconfi.put("500", "Recursos não Vinculados de Impostos");
		lRecursosSiconfi.put("501", "Outros Recursos não Vinculados");
		lRecursosSiconfi.put("540", "Transferências do FUNDEB - Impostos e Transferências de Impostos");
		lRecursosSiconfi.put("541", "Transferências do FUNDEB - Complementação da União - VAAF");
		lRecursosSiconfi.put("542", "Transferências do FUNDEB - Complementação da União - VAAT");
		lRecursosSiconfi.put("543", "Transferências do FUNDEB - Complementação da União - VAAR");
		lRecursosSiconfi.put("544", "Recursos de Precatórios do FUNDEF");
		lRecursosSiconfi.put("550", "Transferência do Salário-Educação");
		lRecursosSiconfi.put("551", "Transferências de Recursos do FNDE referentes ao Programa Dinheiro Direto na Escola (PDDE)");
		lRecursosSiconfi.put("552", "Transferências de Recursos do FNDE referentes ao Programa Nacional de Alimentação Escolar (PNAE)");
		lRecursosSiconfi.put("553", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE)");
		lRecursosSiconfi.put("569", "Outras Transferências de Recursos do FNDE");
		lRecursosSiconfi.put("570", "Transferências do Governo Federal referentes a Convênios e Instrumentos Congêneres vinculados à Educação");
		lRecursosSiconfi.put("571", "Transferências do Estado referentes a Convênios e Instrumentos Congêneres vinculados à Educação");
		lRecursosSiconfi.put("572", "Transferências de Municípios referentes a Convênios e Instrumentos Congêneres vinculados à Educação");
		lRecursosSiconfi.put("573", "Royalties do Petróleo e Gás Natural Vinculados à Educação");
		lRecursosSiconfi.put("574", "Operações de Crédito Vinculadas à Educação");
		lRecursosSiconfi.put("575", "Outras Transferências de Convênios e Instrumentos Congêneres vinculados à Educação");
		lRecursosSiconfi.put("576", "Transferências de Recursos dos Estados para programas de educação");
		lRecursosSiconfi.put("599", "Outros Recursos Vinculados à Educação");
		lRecursosSiconfi.put("600", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Manutenção das Ações e Serviços Públicos de Saúde");
		lRecursosSiconfi.put("601", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Estruturação da Rede de Serviços Públicos de Saúde");
		lRecursosSiconfi.put("602", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Manutenção das Ações e Serviços Públicos de Saúde ? Recursos destinados ao enfrentamento da COVID-19 no bojo da ação 21C0.");
		lRecursosSiconfi.put("603", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Estruturação da Rede de Serviços Públicos de Saúde ? Recursos destinados ao enfrentamento da COVID-19 no bojo da ação 21C0.");
		lRecursosSiconfi.put("621", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual");
		lRecursosSiconfi.put("622", "Transferências Fundo a Fundo de Recursos do SUS provenientes dos Governos Municipais");
		lRecursosSiconfi.put("631", "Transferências do Governo Federal referentes a Convênios e Instrumentos Congêneres vinculados à Saúde");
		lRecursosSiconfi.put("632", "Transferências do Estado referentes a Convênios e Instrumentos Congêneres vinculados à Saúde");
		lRecursosSiconfi.put("633", "Transferências de Municípios referentes a Convênios Instrumentos Congêneres vinculados à Saúde");
		lRecursosSiconfi.put("634", "Operações de Crédito vinculadas à Saúde");
		lRecursosSiconfi.put("635", "Royalties do Petróleo e Gás Natural vinculados à Saúde");
		lRecursosSiconfi.put("636", "Outras Transferências de Convênios e Instrumentos Congêneres vinculados à Saúde");
		lRecursosSiconfi.put("659", "Outros Recursos Vinculados à Saúde");
		lRecursosSiconfi.put("660", "Transferência de Recursos do Fundo Nacional de Assistência Social - FNAS");
		lRecursosSiconfi.put("661", "Transferência de Recursos dos Fundos Estaduais de Assistência Social");
		lRecursosSiconfi.put("665", "Transferências de Convênios e Instrumentos Congêneres vinculados à Assistência Social");
		lRecursosSiconfi.put("669", "Outros Recursos Vinculados à Assistência Social");
		lRecursosSiconfi.put("700", "Outras Transferências de Convênios ou Instrumentos Congêneres da União");
		lRecursosSiconfi.put("701", "Outras Transferências de Convênios ou Instrumentos Congêneres dos Estados");
		lRecursosSiconfi.put("702", "Outras Transferências de Convênios ou Instrumentos Congêneres dos Municípios");
		lRecursosSiconfi.put("703", "Outras Transferências de Convênios ou Instrumentos Congêneres de outras Entidades");
		lRecursosSiconfi.put("704", "Transferência da União Referente a Royalties do Petróleo e Gás Natural");
		lRecursosSiconfi.put("705", "Transferência dos Estados Referente a Royalties do Petróleo e Gás Natural");
		lRecursosSiconfi.put("706", "Transferência Especial da União");
		lRecursosSiconfi.put("707", "Transferências da União ? inciso I do art. 5º da Lei Complementar 173/2020");
		lRecursosSiconfi.put("708", "Transferência da União Referente à Compensação Financeira de Recursos Minerais");
		lRecursosSiconfi.put("709", "Transferência da União referente à Compensação Financeira de Recursos Hídricos");
		lRecursosSiconfi.put("710", "Transferência Especial dos Estados");
		lRecursosSiconfi.put("711", "Demais Transferências Obrigatórias não Decorrentes de Repartições de Receitas.");
		lRecursosSiconfi.put("749", "Outras vinculações de transferências");
		lRecursosSiconfi.put("750", "Recursos da Contribuição de Intervenção no Domínio Econômico - CIDE");
		lRecursosSiconfi.put("751", "Recursos da Contribuição para o Custeio do Serviço de Iluminação Pública - COSIP");
		lRecursosSiconfi.put("752", "Recursos Vinculados ao Trânsito");
		lRecursosSiconfi.put("753", "Recursos provenientes de taxas e contribuições");
		lRecursosSiconfi.put("754", "Recursos de Operações de Crédito");
		lRecursosSiconfi.put("755", "Recursos de Alienação de Bens/Ativos - Administração Direta");
		lRecursosSiconfi.put("756", "Recursos de Alienação de Bens/Ativos - Administração Indireta");
		lRecursosSiconfi.put("757", "Recursos de Depósitos Judiciais ? Lides das quais o Ente faz parte");
		lRecursosSiconfi.put("758", "Recursos de Depósitos Judiciais ? Lides das quais o Ente não faz parte");
		lRecursosSiconfi.put("759", "Recursos Vinculados a Fundos");
		lRecursosSiconfi.put("760", "Recursos de Emolumentos e Taxas Judiciais");
		lRecursosSiconfi.put("761", "Recursos vinculados ao Fundo de Combate e Erradicação da Pobreza");
		lRecursosSiconfi.put("799", "Outras Vinculações Legais");
		lRecursosSiconfi.put("800", "Recursos Vinculados ao RPPS - Fundo em Capitalização (Plano Previdenciário)");
		lRecursosSiconfi.put("801", "Recursos Vinculados ao RPPS - Fundo em Repartição (Plano Financeiro)");
		lRecursosSiconfi.put("802", "Recursos Vinculados ao RPPS - Taxa de Administração");
		lRecursosSiconfi.put("803", "Recursos Vinculados ao Sistema de Proteção Social dos Militares (SPSM)");
		lRecursosSiconfi.put("860", "Recursos Extraorçamentários Vinculados a Precatórios");
		lRecursosSiconfi.put("861", "Recursos Extraorçamentários Vinculados a Depósitos Judiciais");
		lRecursosSiconfi.put("862", "Recursos de Depósitos de Terceiros");
		lRecursosSiconfi.put("869", "Outros Recursos Extraorçamentários");
		lRecursosSiconfi.put("880", "Recursos Próprios dos Consórcios");
		lRecursosSiconfi.put("898", "Recursos a Classificar");
		lRecursosSiconfi.put("899", "Outros Recursos Vinculados");
		
		// Cada recurso e inserido duas vezes, com o codigo prefixado por 1 e por 2
		Iterator lRecurso = lRecursosSiconfi.entrySet().iterator();
		 while (lRecurso.hasNext()) {
		        Map.Entry lPar = (Map.Entry) lRecurso.next();
		        // The loop counter is concatenated in front of the code, so the stored ID is the
		        // counter's digit followed by the code. For example, key "500" produces "1500" and
		        // "2500", and key "000" produces "1000" and "2000". The leading zeros of the
		        // three-digit key are kept because the key is a string.
		        for (int lCont = 1; lCont <= 2; lCont++) {
				        lSql = "INSERT INTO CONTABIL_SICONFI"
								+ "\n(ID_SICONFI, SICONFI, ID_EXERCICIO)"
								+ "\n\nVALUES("
								+ Util.quotarStr(lCont +""+ (String)lPar.getKey()) + ", "
								+ Util.quotarStr((String)lPar.getValue()) + ", "
								+ "2022)";
						// As with the CF inserts, there is no existence check and no commit here.
						// A duplicate ID_SICONFI for exercise 2022 raises a primary key error and
						// stops the remaining inserts. The inserts that already ran stay in the
						// open transaction.
						pCone.createStatement().executeUpdate(lSql);
		        }
		 }
	}
}
